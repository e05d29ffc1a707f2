/*
 * Base implementation in which execute is abstract and hybrid and webView are filled in by
 * setContext and setView before any action runs. success and error let a plugin answer a callback
 * later, for example after returning NO_RESULT with keepCallback from an asynchronous action.
 */
package com.wellebex.hybrid.api;

import android.content.Intent;

import com.wellebex.hybrid.HybridWebView;

import org.json.JSONArray;

/**
 * 插件基类。Subclasses implement {@link #execute}; every other method has a do-nothing default.
 */
public abstract class Plugin implements IPlugin {

	/**
	 * The container (the HybridView), set by {@link #setContext(Hybrid)}
	 */
	public Hybrid hybrid;

	/**
	 * The web view the plugin serves, set by {@link #setView(HybridWebView)}
	 */
	public HybridWebView webView;

	@Override
	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	/**
	 * By default every action runs in the background and answers through callbacks.
	 */
	@Override
	public boolean isSynch(String action) {
		// Returning false sends every action to a background task on the thread pool; override it
		// to return true for actions that need the UI thread and a direct return value.
		return false;
	}

	@Override
	public void setContext(Hybrid ctx) {
		this.hybrid = ctx;
	}

	@Override
	public void setView(HybridWebView webView) {
		this.webView = webView;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {
		return false;
	}

	@Override
	public void onPause(boolean multitasking) {
	}

	@Override
	public void onResume(boolean multitasking) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * Send a result to the page's success callback. Nothing is sent without a callback id.
	 */
	public void success(PluginResult result, String callbackId) {
		// Without a callback id, a result or a web view the result is dropped silently, so call
		// this only after setView.
		if (callbackId != null && result != null && this.webView != null) {
			this.webView.sendJavascript(result.toSuccessCallbackString(callbackId));
		}
	}

	/**
	 * Send a result to the page's error callback. Nothing is sent without a callback id.
	 */
	public void error(PluginResult result, String callbackId) {
		if (callbackId != null && result != null && this.webView != null) {
			// Sent like success, through the web view's callback server, but to
			// cordova.callbackError.
			this.webView.sendJavascript(result.toErrorCallbackString(callbackId));
		}
	}
}
