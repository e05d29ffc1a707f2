/*
 * Feeds a list of FundInfo entries to a list view, one fundproduct_canbuycell_layout row each.
 * getCount and getItem read the constructor's list directly. getView reuses or inflates a row,
 * finds its five text fields and hands them to updateCell. updateCell fills in the code, the name,
 * the net value formatted by ArithUtil.formateStr, the net value date, and a label picked from the
 * buy business code.
 */
package com.wellebex.android.queryandtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.fundproduct.bean.FundInfo;

import java.util.List;

/**
 * 可购买基金列表适配器
 * 
 */
public class CanBuyFundListAdapter extends BaseAdapter {
	private Context context;
	private List<FundInfo> fundList;

	public CanBuyFundListAdapter(Context context, List<FundInfo> list) {
		this.context = context;
		this.fundList = list;
	}

	@Override
	public int getCount() {
		return fundList.size();
	}

	@Override
	public Object getItem(int position) {
		return fundList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow positions rather than funds when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (fundList != null) {
			// A recycled convertView is reused as is, so a row is inflated only when none is
			// offered.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(R.layout.fundproduct_canbuycell_layout,
						null);
			} else {
				v = convertView;
			}
			FundInfo fundinfo = fundList.get(position);
			if (fundinfo != null) {
				TextView fundcodeTV = (TextView) v.findViewById(R.id.fundcode);
				TextView fundnameTV = (TextView) v.findViewById(R.id.fundname);
				TextView netvalueTV = (TextView) v.findViewById(R.id.netvalue);
				TextView nevdateTV = (TextView) v.findViewById(R.id.nevdate);
				TextView buybusinTV = (TextView) v.findViewById(R.id.buybusin);
				updateCell(fundinfo, fundcodeTV, fundnameTV, netvalueTV,
						nevdateTV, buybusinTV);
			}
		}
		return v;
	}

	/**
	 * 更新cell
	 * 
	 * @param fundInfo
	 * @param fundcodeTV
	 * @param fundnameTV
	 * @param netvalueTV
	 * @param nevdateTV
	 * @param buybusinTV
	 */
	public void updateCell(FundInfo fundInfo, TextView fundcodeTV,
			TextView fundnameTV, TextView netvalueTV, TextView nevdateTV,
			TextView buybusinTV) {
		fundcodeTV.setText(fundInfo.getFundcode());
		fundnameTV.setText(fundInfo.getFundname());
		netvalueTV.setText(ArithUtil.formateStr(fundInfo.getNetvalue()));
		nevdateTV.setText(fundInfo.getNevdate());
		String buyBusin = fundInfo.getBuybusin();
		// Starts empty, so any code other than "020" or "022", including null, clears the label of
		// a reused row; for example "022" shows 申购. Comparing from the literal side keeps a null
		// code from throwing.
		String text = "";
		if ("020".equals(buyBusin)) {
			text = "认购";
		} else if ("022".equals(buyBusin)) {
			text = "申购";
		}
		buybusinTV.setText(text);
	}
}
