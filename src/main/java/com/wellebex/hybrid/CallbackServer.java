/*
 * Runs JavaScript statements in a HybridWebView on the main thread, from whatever thread the
 * caller is on.
 */
package com.wellebex.hybrid;

import android.os.Handler;
import android.os.Looper;

/**
 * 向页面发送 JavaScript 语句。Each statement is run with evaluateJavascript on the UI thread:
 * at once when the caller is on it, otherwise posted there.
 */
public class CallbackServer {

	private final HybridWebView webView;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public CallbackServer(HybridWebView webView) {
		this.webView = webView;
	}

	public void sendJavascript(final String statement) {
		// Null statements and destroyed views are dropped silently.
		if (statement == null || webView.isDestroyed()) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// A null callback means the statement's result is discarded.
			webView.evaluateJavascript(statement, null);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the view may have been destroyed between posting and
					// running.
					if (!webView.isDestroyed()) {
						webView.evaluateJavascript(statement, null);
					}
				}
			});
		}
	}
}
