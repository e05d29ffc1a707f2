/*
 * Sets up the settings screen as one web page on the hidden tab. A Bundle gets the navigation bar
 * layout, tag, title, the setting-index.html page and the webview fragment class, and getPageView
 * wraps it in a HybridStackFragment. The listener given to configSubBar pushes the login state to
 * that page each time the fragment resumes.
 */
package com.wellebex.android.setting;

import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseWebviewFragment;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.HybridStackFragment;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragmentActivity extends BaseFragmentActivity {

	/**
	 * 配置底部sub tab 和对应的webView 页面地址
	 * @param user_config_json
	 * @throws JSONException 
	 */
	@Override
	protected void configTabbar(JSONObject user_config_json) throws JSONException {
		Bundle args = new Bundle();
		// Runs before the puts below, so any key it also writes is replaced by them.
		configNaviBarForWebview(user_config_json,args);
		args.putInt("layoutId", R.layout.common_navibar_layout);
		args.putString("hl_key_fragment_tag", "setting");
		args.putString("title", getResources().getString(R.string.setting_view));
		args.putString("hl_key_url", "setting-index.html");
		args.putString("hl_key_fragment_class", BaseWebviewFragment.class.getName());
      
		PageView page = getPageView(args,R.id.hidden_tab,HybridStackFragment.class);
		//页面恢复时通知登录状态
		configSubBar(page, new DefaultFragmentListener() {
			@Override
			public void onResume(Fragment frag) {
				super.onResume(frag);
				//获取sessionkey 判断用户是否登录
				Map<String, String> sessionMap = CacheUtil.getSessionMap();
				// Stays empty unless a cached session map holds a non-null sessionkey, so a
				// logged-out user yields "" rather than "false".
				String isLogin = "";
				if(sessionMap!=null){
					if(sessionMap.get("sessionkey")!=null){
						isLogin = "true";
					}
				}
				JSONObject eventJSONOBJECT = new JSONObject();
				try {
					// If put fails, the exception is swallowed and the event is still fired with
					// an empty object.
					eventJSONOBJECT.put("loginStatus", isLogin);
				} catch (JSONException e) {
				}
				SettingFragmentActivity.this.fireEvent("$.loginStatusCallback",eventJSONOBJECT);
			}
			
		});
	}

}
