/*
 * Receives the page's console messages and sends them to the app log with their source and line.
 */
package com.wellebex.hybrid;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.wellebex.hybrid.api.LOG;

/**
 * 页面 Chrome 客户端。Page calls into native go through the "HybridNative" JavaScript interface
 * (see {@link HybridNative}), so this client only reports the page's console.
 */
public class HybridChromeClient extends WebChromeClient {

	private static final String TAG = "HybridChromeClient";

	protected final HybridView hybridView;

	protected HybridWebView webView;

	public HybridChromeClient(HybridView hybridView, HybridWebView webView) {
		this.hybridView = hybridView;
		this.webView = webView;
	}

	/**
	 * Replaces the view reference given to the constructor.
	 */
	public void setWebView(HybridWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LOG.d(TAG, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
		// Returning true marks the message as handled, so WebView does not log it again itself.
		return true;
	}
}
