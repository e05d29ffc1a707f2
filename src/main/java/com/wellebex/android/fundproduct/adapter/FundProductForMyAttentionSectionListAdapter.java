/*
 * Adapts a FundProductSectionArrayAdapter into a sectioned fund list. Rows map one-to-one onto the
 * linked adapter, while runs of consecutive items sharing getSection() become sections, each with
 * three header texts. updateTotalCount counts those runs, fillSections stores each run's titles
 * and length, and the resulting FundProductSectionIndexer answers the section and position queries
 * used by getView, the pinned header and the scroll callback. A DataSetObserver on the linked
 * adapter reruns updateTotalCount whenever the linked adapter reports a change. getView binds a
 * fund cell, colours it by the sign of its ratio, and toggles the fund's followed state through
 * MyAttentionFundInfoDBOperator.
 */
package com.wellebex.android.fundproduct.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.dboperator.MyAttentionFundInfoDBOperator;
import com.wellebex.android.fundproduct.itemview.FundProductListAllItemView;
import com.wellebex.android.fundproduct.section.FundProductSectionIndexer;
import com.wellebex.android.fundproduct.section.FundProductSectionItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundProductForMyAttentionSectionListAdapter implements ListAdapter,AdapterView.OnItemClickListener,
		FundProductListAllItemView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener{

	/**
	 * Log tag, used only when GeneralUtil.isPrintLog allows logging a JSON failure in the row
	 * click handler.
	 */
	private static final String TAG = "FundInfoSectionListAdapter";
	
	/**
	 * Title of each section run, in list order; index i of mSections, mSections1, mSections2 and
	 * mCounts all describe the same run.
	 */
	private String[]mSections;
	private String[]mSections1;
	private String[]mSections2;
	/**
	 * Number of rows in each run, e.g. items with sections A, A, B, B, B give {2, 3}.
	 */
	private int[] mCounts;
	/**
	 * Built from the four arrays by updateTotalCount, which the constructor already calls; the
	 * section lookups below return fallbacks only while it is null.
	 */
	private SectionIndexer mIndexer;
	/**
	 * The linked adapter's view type count plus one, recomputed on every data change.
	 */
	private int viewTypeCount;

	// 当前列表的section个数
	private int mSectionCounts = 0;
	// 实际数据关连的Adapter
	private final FundProductSectionArrayAdapter linkedAdapter;
	// 关联的Adapter的数据改变监听器,监听数据更新,并处理Section
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			// Recounting on both change and invalidation rebuilds the section arrays and the
			// indexer whenever the linked adapter's data moves.
			updateTotalCount();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		}
	};
	// 记录当前列表section
	private final Map<String, View> currentViewSections = new HashMap<String, View>();
	// 透明的section view
	private View transparentSectionView;
	// 实际列表点击监听器
	private AdapterView.OnItemClickListener linkedListener;

	/**
	 * @param linkedAdapter
	 *            实际列表关连的adapter
	 */
	public FundProductForMyAttentionSectionListAdapter(LayoutInflater inflater,
				FundProductSectionArrayAdapter linkedAdapter, Context context) {
	
		// The observer is registered before the first count, so later changes to the linked
		// adapter rebuild the sections; context is stored after that count, which does not use it.
		this.linkedAdapter = linkedAdapter;
		this.inflater = inflater;
		linkedAdapter.registerDataSetObserver(dataSetObserver);
		// updateTotalCount also builds the indexer from the arrays it fills.
		updateTotalCount();
		this.context = context;
	}

	/**
	 * Null-safe string equality: two nulls match, so adjacent items without a section form one run
	 * instead of each starting a new one.
	 */
	private boolean isTheSame(String previousSection, String newSection) {
		return previousSection == null ? newSection == null : previousSection.equals(newSection);
	}
	
	/**
	 * Requires mSectionCounts to already hold the number of runs, because the arrays are sized
	 * from it; updateTotalCount sets it just before calling here. count tracks the current run's
	 * length but is not reset at i == 0, so the first run's count is one too high when the second
	 * run starts, and the index == 1 case corrects for that.
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mSections1 = new String[mSectionCounts];
		mSections2 = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		
		int allCounts = linkedAdapter.getCount();// 列表中的所有基金
		int index = 0;		//section个数
		int count = 0;      //section中的基金个数
		String lastSection = null;
		for (int i = 0; i < allCounts; i++) {
			count++;
			String currentSection = linkedAdapter.items.get(i).getSection();
			String currentSection1 = linkedAdapter.items.get(i).getSection1();
			String currentSection2 = linkedAdapter.items.get(i).getSection2();
			// 当前section与上一个不同时,记录当前section
			if (!isTheSame(lastSection,currentSection)) {
				// A new run starts here: its three titles go in the next free slot, then the
				// previous run's length is closed off.
				mSections[index] = currentSection;
				mSections1[index] = currentSection1;
				mSections2[index] = currentSection2;
				lastSection = currentSection;
				// Trace A, A, B, B, B: at i = 2 count is 3 (items 0 to 2), and minus the new B
				// that gives 2 for run A. Later runs had count reset to 0 on their first item, so
				// count already equals their length when the next run begins.
				if(index == 1){
					mCounts[index - 1] = count - 1;
				}else if (index != 0) {
					mCounts[index - 1] = count;
				} 
				if (i != 0) {
					count = 0;
				}
				// A new run on the final item holds just that item, since no later iteration will
				// close it.
				if (i == allCounts - 1) {
					mCounts[index] = 1;
				}
				index++;
			} else if (i == allCounts - 1) {
				// count was never reset in the first run, so it already includes its first item
				mCounts[index - 1] = (index == 1) ? count : count + 1;
			}
		}
	}
	/**
	 * 更新section个数
	 */
	private synchronized void updateTotalCount() {
		// Counts runs of equal adjacent getSection() values, so a section that reappears after
		// another counts again: A, B, A gives three sections.
		viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
		int count = linkedAdapter.getCount();
		String lastSection = null;
		mSectionCounts = 0;
		for (int i = 0; i < count; i++) {
			FundProductSectionItem item = linkedAdapter
				.getItem(i);
			if (!isTheSame(lastSection,item.getSection())) {
				mSectionCounts++;
				lastSection = item.getSection();
			}
		}
		fillSections();
		// A fresh indexer replaces the old one each time, built from the arrays fillSections just
		// rebuilt.
		mIndexer = new FundProductSectionIndexer(mSections,mSections1,mSections2, mCounts);
	}

	@Override
	public synchronized int getCount() {
		// Sections add no rows of their own, because headers live inside each item cell, so the
		// row count is the linked adapter's.
		return linkedAdapter.getCount();
	}

	@Override
	public synchronized Object getItem(int position) {
		return linkedAdapter.getItem(getLinkedPosition(position));
	}

	/**
	 * Returns null for every position.
	 */
	public synchronized String getSectionName(int pos) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return linkedAdapter.getItemId(getLinkedPosition(position));
	}

	/**
	 * Identity mapping: list and linked positions coincide, and getItem, getItemId,
	 * getItemViewType, isEnabled and onItemClick all go through it.
	 */
	protected Integer getLinkedPosition(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return linkedAdapter.getItemViewType(getLinkedPosition(position));
	}

	/**
	 * 设置section内容
	 * 
	 * @param section
	 *            section内容
	 * @param theView
	 *            section对应的view
	 */
	protected void setSectionText(String section,String section1,String section2, View theView) {
		// Fills the three header text views of theView with one section's titles; theView must
		// contain header_text, header_text_1 and header_text_2.
		TextView sectiontitle = (TextView) theView
			.findViewById(R.id.header_text);
		sectiontitle.setText(section);
		
		TextView sectiontitle1 = (TextView) theView
				.findViewById(R.id.header_text_1);
		sectiontitle1.setText(section1);
		
		TextView sectiontitle2 = (TextView) theView
				.findViewById(R.id.header_text_2);
		sectiontitle2.setText(section2);
	}
	
	/**
	 * Keeps at most one map entry per view: removing theView's old entry before putting it under
	 * section means a recycled header view stays registered only under the section it now shows.
	 */
	protected synchronized void replaceSectionViewsInMaps(String section,
																 View theView) {
		if (currentViewSections.containsValue(theView)) {
			currentViewSections.values().remove(theView);
		}
		currentViewSections.put(section, theView);
	}

	protected final LayoutInflater inflater;
	
	private Context context;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when given, otherwise inflates the fund cell. Listeners are
		// reattached on every bind so they capture the item now shown, not the one the recycled
		// view last held.
		View view = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.fundproduct_cell_myattention_layout,
					null);
		} else {
			view = convertView;
		}
		// Reads the backing list directly at position, which matches getItem because positions map
		// one-to-one.
		final FundProductSectionItem currentItem = linkedAdapter.items
				.get(position);
		if (currentItem != null) {
			TextView usersectiontitle0 = (TextView) view
				.findViewById(R.id.header_text);
			
			TextView usersectiontitle1 = (TextView) view
			.findViewById(R.id.header_text_1);
			
			TextView usersectiontitle2 = (TextView) view
			.findViewById(R.id.header_text_2);
			
			TextView fundname = (TextView) view.findViewById(R.id.fundname);
			TextView fundcode = (TextView) view.findViewById(R.id.fundcode);
			TextView netvalue = (TextView) view.findViewById(R.id.netvalue);
			TextView nvdate = (TextView) view.findViewById(R.id.nvdate);
			TextView upration = (TextView) view.findViewById(R.id.upration);
			final TextView textView_product_star = (TextView)view.findViewById(R.id.textView_product_star);
			RelativeLayout relativeLayout_product_star = (RelativeLayout) view.findViewById(R.id.relativeLayout_product_star);
			LinearLayout linearLayout_myattetion_fundinfolistcellall = (LinearLayout) view.findViewById(R.id.LinearLayout_myattetion_fundinfolistcellall);
			
			// Opens the fundDetail page with the fund code and tabbarselected 0; if building the
			// JSON fails, the page is still opened with whatever was already put.
			linearLayout_myattetion_fundinfolistcellall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//基金详情
					JSONObject json = new JSONObject();
					try {
						json.put("fundCode", currentItem.getFundcode());
						json.put("tabbarselected", "0");
					} catch (JSONException e) {
						if(GeneralUtil.isPrintLog(context)){
							Log.e(TAG, "json异常", e);
						}
					}
					GeneralUtil.openPage(context, "fundDetail", json);
				}
			});

			if (fundname != null) {
				fundname.setText(currentItem.getFundname());
			}
			if (fundcode != null) {
				fundcode.setText(currentItem.getFundcode());
			}
			// Net value source, by priority: buybusin 020 shows nothing, a fundflag equal to the
			// huobiflag string shows incomeunit, isTotalNV shows totalnetvalue, and anything else
			// shows netvalue.
			if (netvalue != null) {
				if("020".equals(currentItem.getBuybusin())){
					netvalue.setText("");
				}else if(context.getResources().getString(R.string.huobiflag).equals(currentItem.getFundflag())){
					netvalue.setText(ArithUtil.formateStr(currentItem.getIncomeunit()));
				}else if(currentItem.isTotalNV()){
					netvalue.setText(ArithUtil.formateStr(currentItem.getTotalnetvalue()));
				}else{
					netvalue.setText(ArithUtil.formateStr(currentItem.getNetvalue()));
				}
			}
			if (nvdate != null) {
				nvdate.setText(currentItem.getNevdate());
			}
			if (upration != null) {
				// The same buybusin and fundflag tests as for the net value choose which ratio is
				// shown, and the sign of the parsed ratio picks the plus, zero or minus colours.
				// The ratio string must parse as a number, or getView throws.
				if("020".equals(currentItem.getBuybusin())){//正在发行的基金
					upration.setText("正在发行");
					getZeroBg(view, fundname, fundcode, netvalue, nvdate, upration,
									linearLayout_myattetion_fundinfolistcellall);
				}else if(context.getResources().getString(R.string.huobiflag).equals(currentItem.getFundflag())){//货币基金
					// Funds matching huobiflag use incomeratio formatted with pattern 0.000, e.g.
					// a positive value goes through getPlusUpration with the plus colours.
					if(Double.parseDouble(currentItem.getIncomeratio()) > 0){
						getPlusBg(view, fundname, fundcode, netvalue, nvdate, upration,
								linearLayout_myattetion_fundinfolistcellall);
						// A fundstatus containing setup replaces the ratio with the
						// product_jiancangqi text and recolours it zero_upration, overriding the
						// colour just applied; the zero branch skips the recolour because
						// getZeroBg already uses that colour.
						if((currentItem.getFundstatus().indexOf("setup")!=-1)){
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{
							upration.setText(GeneralUtil.getPlusUpration(ArithUtil.formateStr(currentItem.getIncomeratio(), "0.000")));
						}
					}else if(Double.parseDouble(currentItem.getIncomeratio()) == 0){
						getZeroBg(view, fundname, fundcode, netvalue, nvdate, upration,
								linearLayout_myattetion_fundinfolistcellall);
						if((currentItem.getFundstatus().indexOf("setup")!=-1)){
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
						}else{
							upration.setText(GeneralUtil.getZeroUpration(ArithUtil.formateStr(currentItem.getIncomeratio(), "0.000")));
						}
					}else{
						getMinusBg(view, fundname, fundcode, netvalue, nvdate, upration,
								linearLayout_myattetion_fundinfolistcellall);
						if((currentItem.getFundstatus().indexOf("setup")!=-1)){
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{
							upration.setText(GeneralUtil.getMinusUpration(ArithUtil.formateStr(currentItem.getIncomeratio(), "0.000")));
						}
					}
				}else{//非货币基金
					// Other funds show upration as given, without the 0.000 formatting.
					if(Double.parseDouble(currentItem.getUpration()) > 0){
						getPlusBg(view, fundname, fundcode, netvalue, nvdate, upration,
								linearLayout_myattetion_fundinfolistcellall);
						if((currentItem.getFundstatus().indexOf("setup")!=-1)){
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{
							upration.setText(GeneralUtil.getPlusUpration(currentItem.getUpration()));
						}
					}else if(Double.parseDouble(currentItem.getUpration()) == 0){
						getZeroBg(view, fundname, fundcode, netvalue, nvdate, upration,
								linearLayout_myattetion_fundinfolistcellall);
						if((currentItem.getFundstatus().indexOf("setup")!=-1)){
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
						}else{
							upration.setText(GeneralUtil.getZeroUpration(currentItem.getUpration()));
						}
					}else{
						getMinusBg(view, fundname, fundcode, netvalue, nvdate, upration,
								linearLayout_myattetion_fundinfolistcellall);
						if((currentItem.getFundstatus().indexOf("setup")!=-1)){
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{
							upration.setText(GeneralUtil.getMinusUpration(currentItem.getUpration()));
						}
					}
				}
			}
			// The star state is read from the database on each bind, so it follows changes made
			// elsewhere once the row is rebound.
			if(MyAttentionFundInfoDBOperator.isExistMyAttentionFundInfoByFundcode(context, currentItem.getFundcode())){
				textView_product_star.setBackgroundResource(R.drawable.product_stat_on);
			}else{
				textView_product_star.setBackgroundResource(R.drawable.product_stat_off);
			}
			
			relativeLayout_product_star.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click re-queries the database instead of trusting the drawn state, then
					// deletes or inserts and swaps the drawable at once; no adapter notification
					// is sent.
					if(MyAttentionFundInfoDBOperator.isExistMyAttentionFundInfoByFundcode(v.getContext(), currentItem.getFundcode())){
						//acton:点击取消关注按钮
						MyAttentionFundInfoDBOperator.delete(v.getContext(), currentItem.getFundcode());
						textView_product_star.setBackgroundResource(R.drawable.product_stat_off);
					}else{
						//acton:点击关注按钮
						FundInfo fundInfo = new FundInfo();
						// The saved record is a FundInfo built from this row's fund fields as they
						// stand at click time.
						fundInfo.setFundcode(currentItem.getFundcode());
						fundInfo.setFundname(currentItem.getFundname());
						fundInfo.setSharetype(currentItem.getSharetype());
						fundInfo.setFundrisklevel(currentItem.getFundrisklevel());
						fundInfo.setNetvalue(currentItem.getNetvalue());
						fundInfo.setNevdate(currentItem.getNevdate());
						fundInfo.setIncomeratio(currentItem.getIncomeratio());
						fundInfo.setIncomeunit(currentItem.getIncomeunit());
						fundInfo.setTotalnetvalue(currentItem.getTotalnetvalue());
						fundInfo.setBuybusin(currentItem.getBuybusin());
						fundInfo.setFixedinvestment(currentItem.getFixedinvestment());
						fundInfo.setUpration(currentItem.getUpration());
						fundInfo.setFundtype(currentItem.getFundtype());
						fundInfo.setFundflag(currentItem.getFundflag());
						fundInfo.setFundStatus(currentItem.getFundstatus());
						fundInfo.setFundOrderNo(currentItem.getFundorderno());
						//缓存关注的基金数据
						MyAttentionFundInfoDBOperator.insertMyAttentionFundInfo(v.getContext(), fundInfo);
						textView_product_star.setBackgroundResource(R.drawable.product_stat_on);
					}
				}
			});

			// Titles are filled on every row, but only a section's first row makes them visible
			// below.
			if (usersectiontitle0 != null) {
				usersectiontitle0.setText(currentItem.getSection());
			}
			if (usersectiontitle1 != null) {
				usersectiontitle1.setText(currentItem.getSection1());
			}
			if (usersectiontitle2 != null) {
				usersectiontitle2.setText(currentItem.getSection2());
			}

			// The header block shows only on the row the indexer gives as its section's start, so
			// each run gets one inline header; recycled views must have it hidden again, hence the
			// GONE branch.
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				view.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
				usersectiontitle0.setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.header_parent).setVisibility(View.GONE);
				usersectiontitle0.setVisibility(View.GONE);
			}

		}
		return view;
	}

	/**
	 * Applies the negative-ratio colours: the fund code colour goes to both code and date, the
	 * name and net value get their own, and the ratio gets minus_upration.
	 */
	private void getMinusBg(View view, TextView fundname, TextView fundcode,
			TextView netvalue, TextView netdate, TextView upration,
			LinearLayout linearLayout)
			throws Resources.NotFoundException {
		fundcode.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_minus_fundcode));
		fundname.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_minus_fundname));
		netvalue.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_minus_fundnav));
		netdate.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_minus_fundcode));
		upration.setTextColor(view.getResources().getColor(
				R.color.minus_upration));
	}

	/**
	 * Positive-ratio counterpart of getMinusBg, drawing every colour from the plus set.
	 */
	private void getPlusBg(View view, TextView fundname, TextView fundcode,
			TextView netvalue, TextView netdate, TextView upration,
			LinearLayout linearLayout)
			throws Resources.NotFoundException {
		fundcode.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundcode));
		fundname.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundname));
		netvalue.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundnav));
		netdate.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundcode));
		upration.setTextColor(view.getResources().getColor(
				R.color.plus_upration));
	}

	/**
	 * A zero ratio keeps the plus colours for name, code, value and date, and differs from
	 * getPlusBg only in giving the ratio zero_upration.
	 */
	private void getZeroBg(View view, TextView fundname, TextView fundcode,
			TextView netvalue, TextView netdate, TextView upration,
			LinearLayout linearLayout_cell_fundinfolist)
			throws Resources.NotFoundException {
		fundcode.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundcode));
		fundname.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundname));
		netvalue.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundnav));
		netdate.setTextColor(view.getResources().getColor(
				R.color.fundinfolist_plus_fundcode));
		upration.setTextColor(view.getResources().getColor(
				R.color.zero_upration));
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public boolean hasStableIds() {
		return linkedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return linkedAdapter.isEmpty();
	}

	/**
	 * Observers go straight to the linked adapter, so the list is notified by the same changes
	 * that rebuild sections through dataSetObserver.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		linkedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		linkedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return linkedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return linkedAdapter.isEnabled(getLinkedPosition(position));
	}

	/**
	 * Returns the position one before pos, e.g. 5 gives 4.
	 */
	public int getRealPosition(int pos) {
		return pos - 1;
	}

	public synchronized View getTransparentSectionView() {
		if (transparentSectionView == null) {
		}
		return transparentSectionView;
	}
	protected void sectionClicked(String section) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Does nothing until a listener is set; otherwise it passes on the linked position and the
		// same id.
		if (linkedListener != null) {
			linkedListener.onItemClick(parent, view,
					getLinkedPosition(position), id);
		}
	}
	

	/**
	 * Sets the listener to be notified when an set item is clicked.
	 * 
	 * @param listener
	 *            The listener to be notified.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.linkedListener = listener;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 when there is nothing to pin, 1 to show the header, and 2 on the last row
		// before the next section starts.
		int realPosition = position;
		if (mIndexer == null || realPosition < 0) {
			return 0;
		}
		// A single section never has a next one, so the header stays in state 1.
		if (mSections.length == 1) {
			return 1;
		}
		
		int section = getSectionForPosition(realPosition);
		// Example: if the indexer puts section 1 at position 2, then position 1 in section 0
		// returns 2. A next-section lookup of -1 falls through to 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		String title = null;
		String title1 = "";
		String title2 = "";
		
		if (section >= 0) {
			// The second and third titles come from FundProductSectionIndexer's extra arrays, so
			// mIndexer must be that type, as updateTotalCount makes it.
			title = (String) mIndexer
					.getSections()[section];
			title1 = ((FundProductSectionIndexer) mIndexer)
					.getSections1()[section];
			title2 = ((FundProductSectionIndexer) mIndexer)
						 		.getSections2()[section];
			((TextView) header.findViewById(R.id.header_text)).setText(title);
			((TextView) header.findViewById(R.id.header_text_1)).setText(title1);
			((TextView) header.findViewById(R.id.header_text_2)).setText(title2);
		} else {
			// A negative section, as returned while mIndexer is null, blanks all three titles.
			title = "";
			((TextView) header.findViewById(R.id.header_text)).setText(title);
			((TextView) header.findViewById(R.id.header_text_1)).setText(title);
			((TextView) header.findViewById(R.id.header_text_2)).setText(title);
		}
	}

	@Override
	public Object[] getSections() {
		// Fallback of one empty title while no indexer exists.
		if (mIndexer == null) {
			return new String[] { "" };
		} else {
			return mIndexer.getSections();
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// -1 means there is no indexer; getPinnedHeaderState treats -1 as having no next section.
		if (mIndexer == null) {
			return -1;
		}

		return mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// -1 here makes configurePinnedHeader clear the header texts.
		if (mIndexer == null) {
			return -1;
		}

		return mIndexer.getSectionForPosition(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Forwards each scroll to the list view's own onScroll, then passes firstVisibleItem - 1 to
	 * configureHeaderView, e.g. firstVisibleItem 3 configures position 2.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		 ((FundProductListAllItemView)view).onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);
		if (view instanceof FundProductListAllItemView) {
			 ((FundProductListAllItemView) view).configureHeaderView(
						 firstVisibleItem - 1);
		}
	}

}
