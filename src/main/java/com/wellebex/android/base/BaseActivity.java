/*
 * Base for the app's hybrid web activities. It ties the download-complete receiver and the
 * analytics agent to the resume/pause cycle, shows and dismisses one loading dialog at a time, and
 * loads a local error page when the web view reports an error. Subclasses supply renderContentView
 * and may set receiver before onResume. They hook in through onSubResume and onSubPause, which run
 * after this class's own work.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.wellebex.android.common.Constant;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 */
public abstract class BaseActivity extends HybridActivity {

	/**
	 * 文件下载接收广播
	 */
	protected BaseDownloadCompleteReceiver receiver = null;
	
	/**
	 * 当前等待框
	 */
	private Dialog loadingView;

	private boolean isNewWebPage = false;

	private boolean isLoginResultOk = false;

	@Override
	@SuppressLint("InlinedApi")
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//根据不同的SDK版本动态实现广播
        if (androidSDKVersion > Constant.ANDROID_SDK_8) {
            // Above ANDROID_SDK_8 the receiver listens for
            // DownloadManager.ACTION_DOWNLOAD_COMPLETE. Otherwise it is registered with a filter
            // that names no action.
            if (null != receiver) {
                registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } else {
        	if (null != receiver) {
        		IntentFilter filter=new IntentFilter();
                registerReceiver(receiver, filter);
        	}
        }
		onSubResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// onPause unregisters whatever receiver holds at that moment, so the field must stay the
		// same object between onResume and onPause. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
		onSubPause();
	}
	
	protected void onSubResume() {
		
	}
	
	protected void onSubPause() {
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Every restore of saved state goes straight to GeneralUtil.exitSystem.
		GeneralUtil.exitSystem(this);
	}

	/**
	 * 该项目的android sdk版本号
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();

	/**
	 * 初始化内容
	 * @param savedInstanceState Bundle
	 * @param config JSONObject
	 */
	@Override
	public abstract void renderContentView(Bundle savedInstanceState, JSONObject config);
	
	/**
	 * 显示加载的滚动条
	 * @param message 参数
	 */
	public void startLoading(String message) {
		// The message is a JSON string whose "message" key holds the dialog text. If it does not
		// parse, json stays null and is passed to JsonUtils.getStr as it is.
		JSONObject json = null;
		try {
			json = new JSONObject(message);
		} catch (JSONException e) {

		}
		String loadingMessage = JsonUtils.getStr(json, "message");
		// An earlier dialog is dismissed first, so stopLoading closes the one left showing.
		stopLoading(message);
		loadingView = GeneralUtil.createLoadingView(this, loadingMessage);
		loadingView.show();
	}

	/**
	 * 关闭滚动条
	 * @param message String
	 */
	public void stopLoading(String message) {
		if (loadingView != null) {
			loadingView.dismiss();
			loadingView = null;
		}
	}

	/**
	 * 取消通过startLoading显示的加载框
	 * 
	 * @param params String
	 */
	public void handleLoading(String params) {
		// Runs the page's cancelRequest() script only when no loading dialog is showing, that is,
		// when none was started or it was already dismissed.
		if (loadingView == null || !loadingView.isShowing()) {
			String cancelUrl = "javascript:cancelRequest()";
			getHybridView().loadUrl(cancelUrl);
		}
	}

	@Override
	public void onReceivedError(HybridWebView view, int errorCode, String description, String failingUrl) {
		try {
			view.loadUrl(GeneralUtil.getAbsolutePath(this, "system-error.html"));
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}

}
