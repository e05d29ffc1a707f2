/*
 * Binds a list of FundInfo records to reusable list rows and lets each row add or remove its fund
 * from a saved-attention table. getView inflates layoutXml only when no row is offered for reuse,
 * finds the row's text views and star, and hands them to updateCell. updateCell picks the value
 * text and a colour scheme from the sign of the fund's daily figure, lets a "setup" status replace
 * that figure, then sets the star from a MyAttentionFundInfoDBOperator lookup. The colour helpers
 * only set text colours, so whatever updateCell sets after them decides what shows.
 */
package com.wellebex.android.fundproduct.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.dboperator.MyAttentionFundInfoDBOperator;

import java.util.List;

public class FundProductListAdapter extends BaseAdapter
{
	private Context context;
	private List<FundInfo> fundList;
	/**
	 * Layout inflated for each new row; it must contain every view id looked up in getView,
	 * because updateCell calls methods on each found view.
	 */
	private int layoutXml;
	/**
	 * When true, funds outside the huobiflag branch show total net value instead of unit net
	 * value.
	 */
	private boolean isTotalNV;

	public FundProductListAdapter(Context context, List<FundInfo> fundList,boolean isTotalNV, int layoutXml)
	{
		super();
		this.context = context;
		this.fundList = fundList;
		this.isTotalNV = isTotalNV;
		this.layoutXml = layoutXml;
	}
	@Override
	public int getCount()
	{
		return fundList.size();
	}

	@Override
	public Object getItem(int rowIndex)
	{
		return fundList.get(rowIndex);
	}

	@Override
	public long getItemId(int rowIndex)
	{
		// The row position doubles as the item id.
		return rowIndex;
	}

	@Override
	public View getView(int rowIndex, View convertView, ViewGroup parent)
	{
			View view = null;
			if(fundList != null)
			{
				if(convertView == null)
				{
					// Inflating only when convertView is null lets the list reuse scrolled-off
					// rows, so updateCell has to set every text, colour, drawable and listener a
					// reused row may still carry.
					convertView = LayoutInflater.from(context).inflate(layoutXml, null);
				}
				
				//更新Cell
				final FundInfo fundInfo = fundList.get(rowIndex);
				
				if(fundInfo !=null)
				{
					final TextView fundcode = (TextView)convertView.findViewById(R.id.fundcode);
					final TextView fundname = (TextView)convertView.findViewById(R.id.fundname);
					final TextView netvalue = (TextView)convertView.findViewById(R.id.netvalue);
					final TextView netdate = (TextView)convertView.findViewById(R.id.netdate);
					final TextView upration = (TextView)convertView.findViewById(R.id.upration);
					
					final TextView textView_product_star = (TextView) convertView.findViewById(R.id.textView_product_star);
					final RelativeLayout relativeLayout_product_star = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_product_star);
					
					updateCell(fundInfo, isTotalNV,fundcode, fundname, netvalue, netdate, upration, textView_product_star, relativeLayout_product_star);
				}
				view = convertView;
			}
			
		return view;
	}
	
	public void updateCell(final FundInfo fundInfo,final boolean isTotalNV,final TextView fundcode,TextView fundname,TextView netvalue,TextView netdate,TextView upration,
					final TextView textView_product_star,final RelativeLayout relativeLayout_product_star)
	{
		fundcode.setText(fundInfo.getFundcode());
		fundname.setText(fundInfo.getFundname());
		
		// When buybusin is "020", the row shows an empty value, the fixed text "正在发行" and zero
		// colours, and no ratio is parsed.
		if("020".equals(fundInfo.getBuybusin()))
		{
			//正在发行中
			netvalue.setText("");
			upration.setText("正在发行");
			
			getZeroBg(fundcode, fundname, netvalue, netdate, upration);
		}else{
			// Funds whose fundflag matches the huobiflag string resource show income unit and
			// income ratio, with the ratio formatted to "0.000". Other funds use net value and
			// upration, and pass upration on unformatted.
			if(context.getResources().getString(R.string.huobiflag).equals(fundInfo.getFundflag())){
				
				try
				{
					netvalue.setText(ArithUtil.formateStr(fundInfo.getIncomeunit()));
				} catch (Exception e) {
					netvalue.setText("--");
				}
				
				try
				{
					// Example: an incomeratio of "0.0125" parses above 0, so plus colours are
					// applied and the text is that ratio formatted with "0.000" and passed through
					// getPlusUpration.
					if(Double.parseDouble(fundInfo.getIncomeratio()) > 0 )
					{
						
						getPlusBg(fundcode, fundname, netvalue, netdate, upration);
						
						/*建仓期*/
						if(fundInfo.getFundStatus().indexOf("setup")!=-1)
						{
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
							
						}else
						{
							upration.setText(GeneralUtil.getPlusUpration(ArithUtil.formateStr(fundInfo.getIncomeratio(), "0.000")));
						}
						
					}else if (Double.parseDouble(fundInfo.getIncomeratio()) == 0){
						
						getZeroBg(fundcode, fundname, netvalue, netdate, upration);
						
						/*建仓期*/
						if(fundInfo.getFundStatus().indexOf("setup")!=-1)
						{
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else
						{
							upration.setText(GeneralUtil.getZeroUpration(ArithUtil.formateStr(fundInfo.getIncomeratio(),"0.000")));
						}
						
					}else{
						
						getMinusBg(fundcode, fundname, netvalue, netdate, upration);
						/*建仓期*/
						if(fundInfo.getFundStatus().indexOf("setup")!=-1)
						{
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else
						{
							upration.setText(GeneralUtil.getMinusUpration(ArithUtil.formateStr(fundInfo.getIncomeratio(),"0.000")));
						}
					}
					
				}catch(Exception ex)
				{
					// Reached on a null or non-numeric ratio, and also on a null fund status after
					// a colour helper has already run. getZeroBg then overwrites those colours, so
					// a ratio of "1.5" with no status ends in zero colours with "--".
					getZeroBg(fundcode, fundname, netvalue, netdate, upration);
					upration.setText("--");
				}
			
			}else{
				
				try{
					// Both choices go through ArithUtil.formateStr without a pattern, unlike the
					// income ratio above.
					if(isTotalNV){
						netvalue.setText(ArithUtil.formateStr(fundInfo.getTotalnetvalue()));
					}else{
						netvalue.setText(ArithUtil.formateStr(fundInfo.getNetvalue()));
					}
				} catch (Exception e) {
					netvalue.setText("--");
				}
				
				try
				{
					// Example: an upration of "-0.8" fails both tests and falls to the last
					// branch, which applies minus colours and passes "-0.8" unchanged to
					// getMinusUpration.
					if(Double.parseDouble(fundInfo.getUpration()) > 0 )
					{
						
						getPlusBg(fundcode, fundname, netvalue, netdate, upration);
						
						/*建仓期*/
						if(fundInfo.getFundStatus().indexOf("setup")!=-1)
						{
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else
						{
							upration.setText(GeneralUtil.getPlusUpration(fundInfo.getUpration()));
						}
						
					}else if (Double.parseDouble(fundInfo.getUpration()) == 0)
					{
						getZeroBg(fundcode, fundname, netvalue, netdate, upration);
						
						/*建仓期*/
						if(fundInfo.getFundStatus().indexOf("setup")!=-1)
						{
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else
						{
							upration.setText(GeneralUtil.getZeroUpration(fundInfo.getUpration()));
						}
					}
					else
					{
						getMinusBg(fundcode, fundname, netvalue, netdate, upration);
						
						/*建仓期*/
						if(fundInfo.getFundStatus().indexOf("setup")!=-1)
						{
							upration.setText(context.getResources().getString(R.string.product_jiancangqi));
							upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
						}else
						{
							upration.setText(GeneralUtil.getMinusUpration(fundInfo.getUpration()));
						}
					}
					
				}catch(Exception ex)
				{
					getZeroBg(fundcode, fundname, netvalue, netdate, upration);
					upration.setText("--");
				}
			}
		}
		//增加最新净值时间
		netdate.setText(fundInfo.getNevdate());
		
		//这里处理 我关注的基金图片
		//判断表中是否存在 
		if(MyAttentionFundInfoDBOperator.isExistMyAttentionFundInfoByFundcode(context,fundInfo.getFundcode())){
			//存在，展示已收藏图片
			textView_product_star.setBackgroundResource(R.drawable.product_stat_on);
		}else{
			//不存在，展示未收藏图片
			textView_product_star.setBackgroundResource(R.drawable.product_stat_off);
		}
		//点击事件的处理
		relativeLayout_product_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each click queries the table again instead of reading the star drawable, so the
				// toggle follows the stored state. Each bind installs a new listener that captures
				// that bind's fundInfo, so a reused row toggles the fund it currently shows.
				if(MyAttentionFundInfoDBOperator.isExistMyAttentionFundInfoByFundcode(v.getContext(),fundInfo.getFundcode())){
					//收藏 -- 需要取消收藏，并修改为未收藏图片
					
					MyAttentionFundInfoDBOperator.delete(v.getContext(), fundInfo.getFundcode());
					// The drawable changes right after the write, so the star updates without
					// rebinding the list.
					textView_product_star.setBackgroundResource(R.drawable.product_stat_off);
					
				}else{
					//未收藏 -- 需要收藏，并修改为收藏图片
					MyAttentionFundInfoDBOperator.insertMyAttentionFundInfo(v.getContext(),fundInfo);
					textView_product_star.setBackgroundResource(R.drawable.product_stat_on);
				}
			}
		});
	}
	/**
	 * Minus scheme; netdate uses the same colour as fundcode.
	 */
	private void getMinusBg(TextView fundcode, TextView fundname,
			TextView netvalue, TextView netdate, TextView upration)
			throws Resources.NotFoundException {
		fundcode.setTextColor(context.getResources().getColor(R.color.fundinfolist_minus_fundcode));
		fundname.setTextColor(context.getResources().getColor(R.color.fundinfolist_minus_fundname));
		netvalue.setTextColor(context.getResources().getColor(R.color.fundinfolist_minus_fundnav));
		netdate.setTextColor(context.getResources().getColor(R.color.fundinfolist_minus_fundcode));
		upration.setTextColor(context.getResources().getColor(R.color.minus_upration));
	}
	private void getPlusBg(TextView fundcode, TextView fundname,
			TextView netvalue, TextView netdate, TextView upration)
			throws Resources.NotFoundException {
		fundcode.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		fundname.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundname));
		netvalue.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundnav));
		netdate.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		upration.setTextColor(context.getResources().getColor(R.color.plus_upration));
	}
	/**
	 * Code, name, value and date get the plus colours; only upration gets the zero colour.
	 */
	private void getZeroBg(TextView fundcode, TextView fundname,
			TextView netvalue, TextView netdate, TextView upration)
			throws Resources.NotFoundException {
		fundcode.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		fundname.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundname));
		netvalue.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundnav));
		netdate.setTextColor(context.getResources().getColor(R.color.fundinfolist_plus_fundcode));
		upration.setTextColor(context.getResources().getColor(R.color.zero_upration));
	}
	
}
