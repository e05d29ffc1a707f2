/*
 * Same pop-up hybrid page setup as the navigation-bar variant, except that only the start URL and
 * the no-navigation web fragment class go into the arguments. No title, layout id or
 * navigation-bar settings are added.
 */
package com.wellebex.android.common.activity;

import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseDownloadCompleteReceiver;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseWebviewWithNoNaviFragment;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PopNewWebviewWithNoNaviFragmentActivity extends BaseFragmentActivity{
		
	@Override
	protected void configTabbar(JSONObject json) throws JSONException {
		receiver = new BaseDownloadCompleteReceiver();
		String url = JsonUtils.getStr(json, "startpage");
		Bundle arguments = new Bundle();
		arguments.putString("hl_key_url", url);
		arguments.putString("hl_key_fragment_class",BaseWebviewWithNoNaviFragment.class.getName());
		PageView po = getPageView(arguments, R.id.hidden_tab,HybridStackFragment.class);
		configSubBar(po);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes when there is no tab bar, only one stacked page, or isCancelFragmentActivity is
		// set; otherwise it pops one page.
		if (tabBar == null || tabBar.getStackSize() == 1) {
			finishBack();
		} else {
			if (isCancelFragmentActivity) {
				finishBack();
			}else{
				back();
			}
		}
	}
	
}
