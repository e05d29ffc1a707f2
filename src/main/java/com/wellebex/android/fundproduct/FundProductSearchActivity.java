/*
 * Fund search page: setAdapter queries the fund database for the typed content and shows matches
 * in a FundProductListAdapter, and itemClickEvent opens the fund detail page for the clicked
 * match.
 */
package com.wellebex.android.fundproduct;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseSearchActivity;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.adapter.FundProductListAdapter;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: FundProductSearchActivity 
* @Description: 基金搜索页
*  
*/
public class FundProductSearchActivity extends BaseSearchActivity {
	/**
	 * Replaced on every search, so it always holds the rows behind the adapter returned last.
	 */
	List<FundInfo> fundinfoList = new LinkedList<FundInfo>();
	
	/*   
	 * 搜索内容关联基金产品结果集(BaseAdapter)   
	 * @param content   
	 * @return   
	 * @see com.wellebex.android.base.BaseSearchActivity#setAdapter(java.lang.String)   
	 */
	
	@Override
	protected BaseAdapter setAdapter(String content) {
		fundinfoList = AllFundInfoDBOperator.getFundInfoListBySearchContent(this,content);
		return new FundProductListAdapter(this, fundinfoList, false, R.layout.fundproduct_cell_singlefundtype_layout);
	}

	/*   
	 * 点击搜索结果打开基金详情页
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @see com.wellebex.android.base.BaseSearchActivity#itemClickEvent(android.widget.AdapterView, android.view.View, int, long)   
	 */
	
	@Override
	protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
		// The click position indexes straight into the list backing the current adapter, so the
		// two must stay in step.
		FundInfo fundInfo = fundinfoList.get(position);
		JSONObject json = new JSONObject();
		// A failed put is only logged; the detail page still opens with whatever fields were set.
		try {
			json.put("fundCode", fundInfo.getFundcode());
			json.put("tabbarselected", "0");
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
		GeneralUtil.openPage(this, "fundDetail", json);
	}

}
