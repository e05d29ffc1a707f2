/*
 * Hosts the fund curve fragment for the fundCode in the incoming JSON and reopens a page after
 * login. onActivityResult records a successful buy-fund login and its jsonStr extra; onSubResume
 * then opens that page and resets the state.
 */
package com.wellebex.android.fundproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.fragment.FundProductCurveFragment;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: FundProductCurveFragmentActivity.java 
 * @Description: (对应Fragment类：FundProductCurveFragment.java) 
 * 
 */ 
public class FundProductCurveFragmentActivity extends BaseFragmentActivity {
	/**
	 * Set when the buy-fund request returns OK; while true, onSubResume opens the page described
	 * by pageParams.
	 */
	private boolean isLoginResultOk = false;
	private String pageParams = "";

	@Override
	protected void configTabbar(JSONObject jsonObject) throws JSONException {
		String fundcode = jsonObject.getString("fundCode");
		Bundle args = new Bundle();
		args.putInt("layoutId", R.layout.fundproductdetail_curve_layout);
		args.putString("hl_key_fragment_class", FundProductCurveFragment.class.getName());
		args.putString("fundCode", fundcode);
		PageView pageview = getPageView(args, R.id.hidden_tab, HybridStackFragment.class);
		configSubBar(pageview);
	}
	
    /* 
    * 登录返回后记录待打开页面的参数
    * @see android.app.Activity#onActivityResult(int, int, android.content.Intent) 
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUESTCODE_BUYFUND_FUNDCURVE && Activity.RESULT_OK == resultCode) {
        	isLoginResultOk = true;
        	Bundle extras = data.getExtras(); 
        	if (extras != null) {
        		// jsonStr holds the JSON of the page to open after login.
        		pageParams = extras.getString("jsonStr");
        	}
        }
    }
    
    /* 
    * 登录成功后打开之前请求的页面
    * @see com.wellebex.android.base.BaseFragmentActivity#onSubResume() 
    */
    @Override
    protected void onSubResume() {
    	if (isLoginResultOk) {
    		JSONObject jsonObj = null;
    		try {
				// If parsing fails, the exception is ignored and jsonObj stays null.
				jsonObj = new JSONObject(pageParams);
			} catch (JSONException e) {
			}
    		// An hsnew value of exactly true opens the page as popNewPage; any other value, or
    		// none, uses webpage.
    		String isNewWebPage = JsonUtils.getStr(jsonObj, "hsnew");
    		if ("true".equals(isNewWebPage)) {
    			GeneralUtil.openPage(this, "popNewPage", jsonObj);
			} else {
				GeneralUtil.openPage(this, "webpage", jsonObj);
			}
    		
    		// Resetting both fields makes each login result open its page only once.
    		pageParams = "";
    		isLoginResultOk = false;
    	}
    }

}
