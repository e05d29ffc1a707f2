/*
 * Presents a flat list of fund rows grouped into runs of consecutive rows that share a section.
 * Each row shows a header only when it is the first row of its section, and a pinned header
 * follows scrolling. Counts, items, ids, view types and observers are delegated to the wrapped
 * array adapter. A private observer on that adapter rebuilds the section titles, the per-section
 * row counts and the section indexer whenever its data changes or is invalidated. Row binding
 * colours each row by the sign of its return figure and wires two taps: one opens the fund detail
 * page and one toggles the fund in the attention table.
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
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.android.fundproduct.dboperator.MyAttentionFundInfoDBOperator;
import com.wellebex.android.fundproduct.itemview.FundProductListAllItemView;
import com.wellebex.android.fundproduct.section.FundProductSectionIndexer;
import com.wellebex.android.fundproduct.section.FundProductSectionItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object fills the adapter, click, pinned-header, indexer and scroll-listener roles, so every
 * role reads the same section arrays and indexer.
 */
public class FundProductSectionListAdapter implements ListAdapter,
		AdapterView.OnItemClickListener, FundProductListAllItemView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {
	/**
	 * Log tag, used only when GeneralUtil allows log printing.
	 */
	private final static String TAG = "FundInfoSectionListAdapter";
	
	protected final LayoutInflater inflater;
	/**
	 * Source of all rows; positions in this adapter map one-to-one onto it through
	 * getLinkedPosition.
	 */
	private final FundProductSectionArrayAdapter linkedAdapter;
	/**
	 * Outside click handler that onItemClick forwards to; it stays null until
	 * setOnItemClickListener is called.
	 */
	private AdapterView.OnItemClickListener linkedListener;
	/**
	 * Number of runs of consecutive rows sharing a section, recounted by updateTotalCount before
	 * fillSections sizes its arrays with it.
	 */
	private int mSectionCounts = 0;

	// 侦听基类数据变化
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		// Both callbacks recount the sections, so the header and indexer lookups are not left
		// reading arrays sized for the old data.
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		}
	};
	private View transparentSectionView;
	/**
	 * Maps a section key to its section view; replaceSectionViewsInMaps keeps each view under at
	 * most one key.
	 */
	private final Map<String, View> currentViewSections = new HashMap<String, View>();
	/**
	 * Row count of each section, parallel to mSections; for a non-empty list that starts with a
	 * non-null section, the entries sum to the wrapped adapter's count.
	 */
	private int[] mCounts;
	/**
	 * One more than the wrapped adapter's view type count, while getItemViewType returns only the
	 * wrapped adapter's types.
	 */
	private int viewTypeCount;
	/**
	 * Second and third header titles, taken from the first row of each section and parallel to
	 * mSections.
	 */
	private String[] mSections1;
	private String[] mSections2;
	/**
	 * Assigned after the first updateTotalCount call, which works because section building never
	 * reads it; getView and its click handlers do.
	 */
	private Context context;
	/**
	 * Registers the section observer on the wrapped adapter before the first recount, so later
	 * changes to that adapter keep the sections current.
	 */
	public FundProductSectionListAdapter(final LayoutInflater inflater,FundProductSectionArrayAdapter linkedAdapter, Context context) {
		this.linkedAdapter = linkedAdapter;
		this.inflater = inflater;
		linkedAdapter.registerDataSetObserver(dataSetObserver);
		// updateTotalCount also builds the indexer from the filled section arrays and counts.
		updateTotalCount();
		this.context = context;
	}
	
	
	/**
	 * Null-aware equality: two nulls match. Because both passes start with lastSection as null,
	 * leading rows whose section is null open no section.
	 */
	private boolean isTheSame(String section1,String section2) {
		return section1 == null ? section2 == null : section1.equals(section2);
	}
	
	/**
	 * Primary title of each section in display order; the indexer is built from this and the two
	 * parallel title arrays.
	 */
	private String[] mSections;
	/**
	 * Rebuilt on every recount; the position lookups in this class return -1 while it is null.
	 */
	private SectionIndexer mIndexer;
	/**
	 * Walks the rows once, storing the three titles at each section start and closing the previous
	 * section's count when a new one begins. j is not reset at row 0, so for the first section it
	 * runs one ahead and is stored as j-1; later sections store j. Example with sections A,A,B: at
	 * row 2 j is 3, so mCounts[0] becomes 2, and row 2 is also the last row, so mCounts[1] becomes
	 * 1.
	 */
	private void fillSections() {		
		mSections = new String[mSectionCounts];
		mSections1 = new String[mSectionCounts];
		mSections2 = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		int adapterCount =  linkedAdapter.getCount();
		// 当前标题，默认为空
		int index = 0,j=0;
		String lastSection = null;
		for (int i=0; i < adapterCount; i++) {
			j++;
			String currentSection = linkedAdapter.items.get(i).getSection();
			String currentSection1 = linkedAdapter.items.get(i).getSection1();
			String currentSection2 = linkedAdapter.items.get(i).getSection2();
			//若当前分区和上一行分区不一致，则开辟新的一行显示标题
			if(!isTheSame(lastSection, currentSection)) {
				//当前标题改变
				lastSection = currentSection;
				mSections[index] = currentSection;
				mSections1[index] = currentSection1;
				mSections2[index] = currentSection2;
				if(index == 1) {
					mCounts[0] = j-1;
				} else if(index != 0) {
					mCounts[index-1] = j;
				}
				// After this reset j equals the section's full size when the next section starts,
				// but is one short on the section's own last row, which the j+1 below makes up.
				if(i != 0){
					j=0;
				}
				// A section that starts on the last row holds only that row.
				if(i == adapterCount-1){
					mCounts[index] = 1;
				}
				index++;
			} else if(i == adapterCount-1) {
				// j was never reset in the first section, so it already includes its first row
				mCounts[index-1] = (index == 1) ? j : j+1;
			}
		}
	}
	
	// 计算section数量并填充分区
	private synchronized void updateTotalCount() {
		// Counts section starts with the same comparison fillSections uses, so both passes agree
		// on how many sections exist. Example: sections A,A,B,A give 3, because a section that
		// reappears later starts a new run.
		String lastSection = null;
		mSectionCounts = 0;
		viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
		int howMany = linkedAdapter.getCount();
		// 当前标题，默认为空
		for (int i = 0; i < howMany; i++) {
			FundProductSectionItem item = linkedAdapter.getItem(i);
			if(!isTheSame(lastSection, item.getSection())) {
				//当前标题改变
				++mSectionCounts;
				lastSection = item.getSection();
			}
		}
		
		fillSections();
		// Built only after all four arrays are complete.
		mIndexer = new FundProductSectionIndexer(mSections, mSections1,mSections2,mCounts);
	}
	
	@Override
	public synchronized int getCount() {
		return (linkedAdapter.getCount());
	}

	@Override
	public synchronized Object getItem(int position) {
		int linkedItemPosition = getLinkedPosition(position);
		return (linkedAdapter.getItem(linkedItemPosition));
	}

	/**
	 * Always null; section titles come from getSections instead.
	 */
	public synchronized String getSectionName(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return linkedAdapter.getItemId(getLinkedPosition(position));
	}

	/**
	 * 做position转换。
	 * 
	 * @param position
	 * @return
	 */
	protected Integer getLinkedPosition(int position) {
		// Identity mapping, so every delegating method passes the list position unchanged. A
		// subclass overriding it should keep getView in step, since getView indexes the item list
		// with the raw position.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return linkedAdapter.getItemViewType(getLinkedPosition(position));
	}

	/**
	 * Writes the three titles into the views found by id; the section view must contain all three
	 * ids, or setText is called on null.
	 */
	protected void setSectionText(String text,String text1,String text2, View sectionView) {
		TextView textView = (TextView) sectionView.findViewById(R.id.header_text);
		textView.setText(text);
		TextView textView1 = (TextView) sectionView.findViewById(R.id.header_text_1);
		textView1.setText(text1);
		TextView textView2 = (TextView) sectionView.findViewById(R.id.header_text_2);
		textView2.setText(text2);
	}

	/**
	 * Removes the view from whichever key held it before mapping it to the new section, so a
	 * reused view is listed only under its latest section. values().remove drops a single matching
	 * entry, which is enough while this method is the only writer.
	 */
	protected synchronized void replaceSectionViewsInMaps(String section, View view) {
		if(currentViewSections.containsValue(view)){
			currentViewSections.values().remove(view);
		}
		currentViewSections.put(section, view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts, colours and listeners, so every field and listener
		// below is set again on each bind.
		View view = convertView;
		if (null == view) {
			view = inflater.inflate(R.layout.fundproduct_cell_allfundtype_layout, null);
		}

		// Reads the wrapped adapter's item list with the raw position, not through
		// getLinkedPosition.
		final FundProductSectionItem currentItem = linkedAdapter.items .get(position);
		if(currentItem != null) {
			TextView header = (TextView)view.findViewById(R.id.header_text);
			TextView header1 = (TextView)view.findViewById(R.id.header_text_1);
			TextView header2 = (TextView)view.findViewById(R.id.header_text_2);
			
			TextView fundname = (TextView)view.findViewById(R.id.fundname);
			TextView fundcode = (TextView)view.findViewById(R.id.fundcode);
			TextView netvalue = (TextView)view.findViewById(R.id.netvalue);
			//净值日期
			TextView nvdate = (TextView)view.findViewById(R.id.nvdate);
			//收益率
			TextView upration = (TextView)view.findViewById(R.id.upration);
			
			final TextView textView_product_star = (TextView) view.findViewById(R.id.textView_product_star);
			RelativeLayout relativeLayout_product_star = (RelativeLayout) view.findViewById(R.id.relativeLayout_product_star);
			LinearLayout linearLayout_fundinfolistcellall = (LinearLayout) view.findViewById(R.id.LinearLayout_fundinfolistcellall);
			//点击每条信息时
			linearLayout_fundinfolistcellall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail page only for funds found in the all-funds table; otherwise
					// the tap does nothing. The page gets the fund code and tab "0" as JSON. If
					// building the JSON throws, the error is logged when logging is enabled, and
					// the page still opens with whatever was already put.
					if(AllFundInfoDBOperator.isExistFundInfoByFundcode(context, currentItem.getFundcode())) {
						//基金详情页参数
						JSONObject json = new JSONObject();
						try {
							json.put("fundCode", currentItem.getFundcode());
							json.put("tabbarselected", "0");
						} catch (JSONException e) {
							if (GeneralUtil.isPrintLog(context)) {
								Log.e(TAG, "json异常", e);
							}
						}
						GeneralUtil.openPage(context, "fundDetail",json);
						
					}
				}
			});		
			if(fundname != null) {
				fundname.setText(currentItem.getFundname());
			}
			if(fundcode != null) {
				fundcode.setText(currentItem.getFundcode());
			}
			// Three cases: buybusin "020" blanks the value, the money-market flag from resources
			// shows the income unit, and other funds show total or unit net value according to
			// isTotalNV.
			if(netvalue != null) {
				//正在发行
				if("020".equals(currentItem.getBuybusin())){
					netvalue.setText("");		
				//货币型
				}else if (context.getResources().getString(R.string.huobiflag).equals(currentItem.getFundflag())) {
					netvalue.setText(currentItem.getIncomeunit());
				} else {
					if(currentItem.isTotalNV()){
						netvalue.setText(currentItem.getTotalnetvalue());
					}else{
						netvalue.setText(currentItem.getNetvalue());
					}
				}					
			}
			//净值日期
			if(nvdate != null) {
				nvdate.setText(currentItem.getNevdate());
			}
			// Colours follow the sign of the return figure: the income ratio for money-market
			// funds, upration otherwise. Each is parsed as a double, so a null or non-numeric
			// value throws here. A fund whose status contains "setup" shows the setup-period
			// string instead of the figure; in the positive and negative cases its colour is then
			// reset to the zero colour.
			if(upration != null) {
				//正在发行
				if("020".equals(currentItem.getBuybusin())){
					upration.setText("正在发行");
					getZeroBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);
					
				} else if (context.getResources().getString(R.string.huobiflag).equals(currentItem.getFundflag())) {	
					//货币基金
					if(Double.parseDouble(currentItem.getIncomeratio()) > 0) {
						getPlusBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);			
						if(currentItem.getFundstatus().indexOf("setup")!=-1){
							//在建期
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{
						upration.setText(GeneralUtil.getPlusUpration(ArithUtil.formateStr(currentItem.getIncomeratio(), "0.000")));
						}
					} else if(Double.parseDouble(currentItem.getIncomeratio()) == 0) {
						getZeroBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);
						if(currentItem.getFundstatus().indexOf("setup")!=-1){
							//在建期
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));		
						}else{						
						upration.setText(GeneralUtil.getZeroUpration(ArithUtil.formateStr(currentItem.getIncomeratio(), "0.000")));
						}
					} else {
						getMinusBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);
						if(currentItem.getFundstatus().indexOf("setup")!=-1){
							//在建期
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{							
						upration.setText(GeneralUtil.getMinusUpration(ArithUtil.formateStr(currentItem.getIncomeratio(), "0.000")));	
						}
					}					
				} else {
					if(Double.parseDouble(currentItem.getUpration()) > 0) {
						getPlusBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);
						if(currentItem.getFundstatus().indexOf("setup")!=-1){
							//在建期
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{							
						upration.setText(GeneralUtil.getPlusUpration(currentItem.getUpration()));
						}
					}else if(Double.parseDouble(currentItem.getUpration()) == 0)  {
						getZeroBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);
						if(currentItem.getFundstatus().indexOf("setup")!=-1){
							//在建期
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
						}else{
						upration.setText(GeneralUtil.getZeroUpration(currentItem.getUpration()));
						}
					}
					else  {
						getMinusBg(view, fundname, fundcode, netvalue, nvdate, upration, linearLayout_fundinfolistcellall);	
						if(currentItem.getFundstatus().indexOf("setup")!=-1){
							//在建期
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else{
						upration.setText(GeneralUtil.getMinusUpration(currentItem.getUpration()));	
						}
					}
				}
			}				
			
			// The star shows the attention table's state at bind time, queried once per bind.
			if(MyAttentionFundInfoDBOperator.isExistMyAttentionFundInfoByFundcode(context, currentItem.getFundcode())) {
				textView_product_star.setBackgroundResource(R.drawable.product_stat_on);
			} else {
				textView_product_star.setBackgroundResource(R.drawable.product_stat_off);
			}
			relativeLayout_product_star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles membership: delete if present, else copy the row's fields into a new
					// FundInfo and insert it. The star image is flipped directly, without
					// notifying the adapter.
					if(MyAttentionFundInfoDBOperator.isExistMyAttentionFundInfoByFundcode(v.getContext(), currentItem.getFundcode())) {
						MyAttentionFundInfoDBOperator.delete(v.getContext(), currentItem.getFundcode());
						textView_product_star.setBackgroundResource(R.drawable.product_stat_off);
					} else {
						FundInfo fundInfo = new FundInfo();
						fundInfo.setFundcode(currentItem.getFundcode());
						fundInfo.setFundname(currentItem.getFundname());
						fundInfo.setSharetype(currentItem.getSharetype());
						fundInfo.setFundrisklevel(currentItem.getFundrisklevel());
						fundInfo.setNetvalue(currentItem.getNetvalue());
						//净值日期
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
						MyAttentionFundInfoDBOperator.insertMyAttentionFundInfo(v.getContext(), fundInfo);
						textView_product_star.setBackgroundResource(R.drawable.product_stat_on);
					}
				}
			});
			// Titles are written on every row. Visibility below compares the row's position with
			// the first position of its section, so with section sizes 2,1 only positions 0 and 2
			// show header_parent.
			if(header != null) {
				header.setText(currentItem.getSection());
			}
			if(header != null) {
				header1.setText(currentItem.getSection1());
			}
			if(header != null) {
				header2.setText(currentItem.getSection2());
			}
//获得分区位置
			int section = getSectionForPosition(position);
//获得该位置对应的分区的首次出现位置
		if(getPositionForSection(section) == position) {
			view.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.header_parent).setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		}
		}
		
		return view;
	}




	/**
	 * Applies the negative-return colours to the code, name, net value, date and return views; all
	 * five must be non-null.
	 */
	private void getMinusBg(View view, TextView fundname, TextView fundcode,
			TextView netvalue, TextView netdate,
			TextView upration, LinearLayout linearLayout_cell_fundinfolist) throws Resources.NotFoundException {

		fundcode.setTextColor(view.getResources().getColor(R.color.fundinfolist_minus_fundcode));
		fundname.setTextColor(view.getResources().getColor(R.color.fundinfolist_minus_fundname));
		netvalue.setTextColor(view.getResources().getColor(R.color.fundinfolist_minus_fundnav));
		//净值日期
		netdate.setTextColor(view.getResources().getColor(R.color.fundinfolist_minus_fundcode));
				
		upration.setTextColor(view.getResources().getColor(R.color.minus_upration));
	}
	
	/**
	 * Applies the positive-return colours to the same five views.
	 */
	private void getPlusBg(View view, TextView fundname, TextView fundcode,
			TextView netvalue, TextView netdate,
			TextView upration, LinearLayout linearLayout_cell_fundinfolist) throws Resources.NotFoundException {

		fundcode.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		fundname.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundname));
		netvalue.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundnav));
		//净值日期
		netdate.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		upration.setTextColor(view.getResources().getColor(R.color.plus_upration));
	}
	
	/**
	 * Zero returns reuse the positive colours on every view except the return figure, which gets
	 * the zero colour.
	 */
	private void getZeroBg(View view, TextView fundname, TextView fundcode,
			TextView netvalue, TextView netdate,
			TextView upration, LinearLayout linearLayout_cell_fundinfolist) throws Resources.NotFoundException {
		
		fundcode.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		fundname.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundname));
		netvalue.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundnav));
		//净值日期
		netdate.setTextColor(view.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		upration.setTextColor(view.getResources().getColor(R.color.zero_upration));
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

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// List observers are registered on the wrapped adapter itself, so that adapter notifies
		// them directly.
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

	public int getRealPosition(int pos) {
		// Subtracts one, e.g. position 5 gives 4; getLinkedPosition, which the delegating methods
		// use, does not apply this offset.
		return pos - 1;
	}

	public synchronized View getTransparentSectionView() {
		if (null == transparentSectionView) {
		}
		return transparentSectionView;
	}

	/***
	 * 分区被点击时的响应，子类可按需Override。
	 */
	protected void sectionClicked(String text) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Forwards the click with the position passed through getLinkedPosition and the id
		// unchanged; without a listener the click is dropped.
		if (null != linkedListener) {
			linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
		}
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		linkedListener = onItemClickListener;
	}
	
	/**
	 * State 2 marks the last row of a section, whose header the next section's header pushes up.
	 * Example with section sizes 2,1: position 1 lies in section 0, the next section starts at 2,
	 * and 1 equals 2-1, so the state is 2; position 0 gives 1. When the indexer returns -1 for the
	 * section after the last, the state stays 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被下一分区顶起
		if (mIndexer == null || position < 0) {
			return 0;
		}

		// With a single section there is no next header to push this one up.
		if (mSections.length == 1) {
			return 1;
		}

		int realPosition = position;
		// 得到当前位置所在的分区
		int section = getSectionForPosition(realPosition);
		// 得到下一个分区首项的位置
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Fills the floating header with the section's three titles and ignores alpha. A negative
	 * section, which includes the case with no indexer, blanks all three texts. The casts need the
	 * indexer to be the FundProductSectionIndexer built in updateTotalCount.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		// 根据位置得到分区索引
		int section = getSectionForPosition(realPosition);
		// 如果找到索引
		if (section >= 0) {
			String title = (String) mIndexer.getSections()[section];
			String title1 = ((FundProductSectionIndexer)mIndexer).getSections1()[section];
			String title2 = ((FundProductSectionIndexer)mIndexer).getSections2()[section];
			((TextView) header.findViewById(R.id.header_text)).setText(title);
			((TextView) header.findViewById(R.id.header_text_1)).setText(title1);
			((TextView) header.findViewById(R.id.header_text_2)).setText(title2);
		} else {
			String title = "";
			((TextView) header.findViewById(R.id.header_text)).setText(title);
			((TextView) header.findViewById(R.id.header_text_1)).setText(title);
			((TextView) header.findViewById(R.id.header_text_2)).setText(title);
		}
	}
	/** 返回数组对象中每个section的名称 */
	@Override
	public Object[] getSections() {
		// Falls back to a single empty name when no indexer is set.
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}
	@Override
	public int getPositionForSection(int section) {
		// Without an indexer both lookups return -1, which configurePinnedHeader treats as no
		// section.
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}
	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	/**
	 * Scroll state changes need no work; only onScroll updates the pinned header.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Forwards the scroll to the list view, then configures its header for the row above the first
	 * visible one, e.g. first visible item 3 configures position 2.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		((FundProductListAllItemView)view).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (view instanceof FundProductListAllItemView) {
			((FundProductListAllItemView) view).configureHeaderView(firstVisibleItem - 1);
		}

	}

		
}
