/*
 * Listens to web page load events and to URL overrides for the hybrid web view. When an http or
 * https page starts loading, a loading dialog is shown; when it finishes, the dialog is dismissed.
 * Both paths share the single dialog field. URLs that carry an argv={...} JSON payload are routed
 * to the system browser or to native pages through GeneralUtil.openPage. All other URLs fall back
 * to the base Plugin behavior. execute does nothing, so calls from script receive NO_RESULT.
 */
package com.wellebex.android.plugins;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quavatra.android.R;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web页面加载状态监听类
 */
public class PageLoadingPlugin extends Plugin {
	/**
	 * At most one dialog is referenced at a time; it is assigned only inside the posted Runnable
	 * and cleared whenever a start or finish event dismisses it.
	 */
	private Dialog dialog;
	private static final String TAG = "PageLoadingPlugin";
	/**
	 * 只监听网络资源
	 */
	@Override
	public Object onMessage(String id, Object data) {
		// Null data is ignored, and only URLs starting with "http" (which also covers https)
		// affect the dialog, so other schemes never show a loading view.
		if (data != null) {
			try {
				String url = data.toString();
				if (url != null
						&& url.startsWith("http")) {
					if ("onPageStarted".equals(id)) { // 开始加载页面
						// 关闭原来的 loading框
						if(dialog!=null) {
							dialog.dismiss();
							dialog = null;
						}
						// Creation and show are posted to the activity's UI thread, so the field
						// is assigned after this method has already returned.
						hybrid.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog = GeneralUtil.createLoadingView(hybrid.getContext(), hybrid.getContext().getResources().getString(R.string.common_page_loadingview));
								dialog.show();
							}
						});
					} else if ("onPageFinished".equals(id)) {// 页面加载结束
						if(dialog!=null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				}
			} catch (Exception e) {
				if(GeneralUtil.isPrintLog(hybrid.getContext())) {
					Log.e(TAG, "", e);
				}
			}
		}
		return null;
	}

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		return new PluginResult(PluginResult.Status.NO_RESULT);
	}

	// 处理带 argv={...} 参数的链接，按链接内容打开浏览器或本地页面
	@Override
	public boolean onOverrideUrlLoading(String url) {
		// Stays true for argv links sent to the browser or to a native page; only the fallback
		// branches take the base result.
		boolean flag = true;
		try {
			// The whole URL is decoded first so that an encoded brace still matches "argv={". If
			// decoding fails, url keeps its undecoded value.
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			if(GeneralUtil.isPrintLog(hybrid.getContext())) {
				Log.e(TAG, "", e);
			}
	     }
		if(url!=null && url.indexOf("argv={")!=-1){
			// Everything after "argv=" is taken as the JSON text. For example,
			// a.html?argv={"fundcode":"1"} gives the string {"fundcode":"1"}.
			String params = url.substring(url.indexOf("argv=") + 5);
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
				// Copies fundcode into a second key spelled fundCode, and adds the full decoded
				// URL as startpage along with fixed button and tab values for the target page.
				String fundcode = JsonUtils.getStr(jsonParams,"fundcode");
				jsonParams.put("fundCode",fundcode);
				jsonParams.put("startpage",url);
				jsonParams.put("leftbuttonstatus","show");
				jsonParams.put("tabbarselected","0");
			}catch (JSONException e){

			}
			// Matching is by substring anywhere in the URL, including inside the JSON, and checks
			// run in order. So "browser" wins over "hsnew", which wins over "fundDetail?". The
			// browser receives the whole decoded URL.
			if (url.indexOf("browser") != -1) {
				// 打开用户自己的浏览器
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				hybrid.getContext().startActivity(intent);
			}else if (url.indexOf("hsnew")!=-1) {
				GeneralUtil.openPage(hybrid.getContext(),"popNewPage", jsonParams);
			}else if(url.indexOf("fundDetail?")!=-1){
				//跳到产品详情页
				GeneralUtil.openPage(hybrid.getContext(),"fundDetail", jsonParams);
			}else {
				flag = super.onOverrideUrlLoading(url);
			}
		}else{
			flag = super.onOverrideUrlLoading(url);
		}
		return flag;
	}

}
