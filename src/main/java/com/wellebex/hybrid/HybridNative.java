/*
 * Bridge object exposed to page scripts: its one @JavascriptInterface method passes the four call
 * values unchanged to the shared PluginManager and returns that method's string. WebView calls
 * such methods on a background thread rather than the UI thread. That is why PluginManager.exec
 * either moves synchronous actions to the UI thread or hands other actions to a thread pool.
 */
package com.wellebex.hybrid;

import android.webkit.JavascriptInterface;

/**
 * 页面调用本地插件的入口，以 "HybridNative" 注册到 HybridWebView。
 * The page's cordova.exec calls window.HybridNative.exec(service, action, callbackId, argsJson).
 */
public class HybridNative {

	/**
	 * The name the page sees (window.HybridNative)
	 */
	public static final String NAME = "HybridNative";

	/**
	 * Shared with the HybridWebView that created this object, so page calls reach the same plugin
	 * instances that get messages and lifecycle calls.
	 */
	private final PluginManager pluginManager;

	public HybridNative(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	/**
	 * Run a plugin action.
	 *
	 * @param service    the service name from res/xml/hybrid.xml
	 * @param action     the action
	 * @param callbackId the page's callback id
	 * @param argsJson   the arguments as a JSON array text (null or "" means none)
	 * @return the result JSON {"status":n,"message":...,"keepCallback":b} for a synchronous
	 *         action or a failed lookup; "" when the result will come through a callback statement
	 */
	@JavascriptInterface
	public String exec(String service, String action, String callbackId, String argsJson) {
		return pluginManager.exec(service, action, callbackId, argsJson);
	}
}
