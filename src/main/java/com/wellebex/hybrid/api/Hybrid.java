package com.wellebex.hybrid.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 插件所见的混合容器（由 HybridView 实现）。
 * Plugins receive the HybridView itself through {@link IPlugin#setContext(Hybrid)} and may cast it.
 */
public interface Hybrid {

	/**
	 * @return the context the view runs in (View.getContext() on HybridView)
	 */
	Context getContext();

	/**
	 * @return the activity that holds the view
	 */
	Activity getActivity();

	/**
	 * Mark the url loading as cancelled.
	 */
	@Deprecated
	void cancelLoadUrl();

	/**
	 * Start an activity whose result goes to {@code command.onActivityResult}.
	 */
	void startActivityForResult(IPlugin command, Intent intent, int requestCode);

	/**
	 * Set the plugin that receives the next activity results.
	 */
	void setActivityResultCallback(IPlugin plugin);

	/**
	 * A message posted to the view (see HybridWebView.postMessage).
	 *
	 * @return a result, or null
	 */
	Object onMessage(String id, Object data);
}
