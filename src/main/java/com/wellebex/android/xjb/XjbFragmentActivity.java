/*
 * Sets up the xjb screen the same way as the settings screen. Layout, tag "xjb", title, the
 * trade-money-index.html page and the webview fragment class go into a Bundle, which getPageView
 * wraps in a HybridStackFragment on the hidden tab. configSubBar gets no listener here, so no
 * login status is sent on resume.
 */
package com.wellebex.android.xjb;

import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseWebviewFragment;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.hybrid.app.HybridStackFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class XjbFragmentActivity extends BaseFragmentActivity {

	/**
	 * 配置底部sub tab 和对应的webView 页面地址
	 * @param user_config_json
	 * @throws JSONException 
	 */
	@Override
	protected void configTabbar(JSONObject user_config_json) throws JSONException {
		Bundle args = new Bundle();
		configNaviBarForWebview(user_config_json,args);
		args.putInt("layoutId", R.layout.common_navibar_layout);
		args.putString("hl_key_fragment_tag", "xjb");
		args.putString("title", getResources().getString(R.string.xjb_view));
		args.putString("hl_key_url", "trade-money-index.html");
		args.putString("hl_key_fragment_class", BaseWebviewFragment.class.getName());
		PageView page = getPageView(args,R.id.hidden_tab,HybridStackFragment.class);
		configSubBar(page);
	}
}
