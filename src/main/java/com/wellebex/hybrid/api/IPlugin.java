/*
 * Contract between a plugin and PluginManager. A plugin is created through a no-argument
 * constructor, then receives setContext and then setView. execute then runs on the UI thread when
 * isSynch is true for the action, and on a background thread otherwise. A null return from execute
 * counts as NO_RESULT.
 */
package com.wellebex.hybrid.api;

import android.content.Intent;

import com.wellebex.hybrid.HybridWebView;

import org.json.JSONArray;

/**
 * 插件接口。The PluginManager drives every plugin through these methods.
 */
public interface IPlugin {

	/**
	 * Run an action called from the page.
	 *
	 * @param action     the action name
	 * @param args       the arguments, never null
	 * @param callbackId the page's callback id
	 * @return the result
	 */
	PluginResult execute(String action, JSONArray args, String callbackId);

	/**
	 * @return true when the action's result is returned to the page synchronously
	 */
	boolean isSynch(String action);

	/**
	 * Give the plugin its container (the HybridView).
	 */
	void setContext(Hybrid ctx);

	/**
	 * Give the plugin the web view it serves.
	 */
	void setView(HybridWebView webView);

	/**
	 * A message posted through HybridWebView.postMessage.
	 *
	 * @return a result, or null
	 */
	Object onMessage(String id, Object data);

	/**
	 * A url the web view is about to load.
	 *
	 * @return true when the plugin handled it and the web view must not load it
	 */
	boolean onOverrideUrlLoading(String url);

	/**
	 * PluginManager does not catch exceptions from onPause, onResume or onNewIntent, so one
	 * failing plugin stops the calls to the rest.
	 */
	void onPause(boolean multitasking);

	void onResume(boolean multitasking);

	void onNewIntent(Intent intent);

	/**
	 * Exceptions thrown here are logged, and the other plugins are still called.
	 */
	void onDestroy();

	/**
	 * The result of an activity started through Hybrid.startActivityForResult.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent intent);
}
