/*
 * Bridges WebView page events to HybridWebView. Each start or finish first updates the view's load
 * state (back-button binding, timeout, history) and then broadcasts a message. Errors do the same
 * with a JSON payload. Navigations pass through the plugins before any scheme check. HTTP auth
 * credentials are kept in memory, keyed by host and realm.
 */
package com.wellebex.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.api.LOG;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面加载客户端。
 * <ul>
 * <li>posts "onPageStarted" / "onPageFinished" (data: the url) and, for a main-frame error,
 * "onReceivedError" (data: {errorCode, description, url}) through HybridWebView.postMessage;</li>
 * <li>offers every navigation to the plugins' onOverrideUrlLoading first; http, https, file,
 * about, data and javascript urls not taken by a plugin load in the web view, any other scheme
 * (tel:, mailto:, market: ...) goes to an ACTION_VIEW intent;</li>
 * <li>answers HTTP authentication with the stored tokens.</li>
 * </ul>
 */
@SuppressWarnings("deprecation")
public class HybridWebViewClient extends WebViewClient {

	private static final String TAG = "HybridWebViewClient";

	protected final HybridView hybridView;

	/**
	 * Not final, since setWebView can swap it; while it is null, page events reach only the
	 * superclass and navigations skip the plugins.
	 */
	protected HybridWebView webView;

	/**
	 * Tokens keyed by host + realm
	 */
	private final Hashtable<String, AuthenticationToken> authenticationTokens = new Hashtable<String, AuthenticationToken>();

	public HybridWebViewClient(HybridView hybridView, HybridWebView webView) {
		this.hybridView = hybridView;
		this.webView = webView;
	}

	public void setWebView(HybridWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Plugins see the raw url before any scheme check, so a plugin can claim even http urls.
		if (webView != null && webView.pluginManager != null && webView.pluginManager.onOverrideUrlLoading(url)) {
			return true;
		}
		// A null url becomes "", so it misses every scheme and falls to the intent branch.
		String lower = (url == null) ? "" : url.toLowerCase();
		if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
				|| lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			LOG.e(TAG, "no activity for " + url, e);
		}
		// Returns true even when no activity took the intent, so such urls are never loaded in the
		// page.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (webView != null) {
			// onLoadStarted runs before the message, so an onPageStarted handler can call
			// bindButton(true) without the reset undoing it.
			webView.onLoadStarted(url);
			webView.postMessage("onPageStarted", url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webView != null) {
			// Disarms the timeout and clears history (if showWebPage asked for it) before any
			// handler hears of the finish.
			webView.onLoadFinished();
			webView.postMessage("onPageFinished", url);
		}
	}

	/**
	 * Called for main-frame errors (the default of the WebResourceRequest variant forwards
	 * those here).
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LOG.d(TAG, "onReceivedError(" + errorCode + "," + description + "," + failingUrl + ")");
		if (webView == null) {
			return;
		}
		// An error also ends the load: the timeout is disarmed and a pending history clear happens
		// here.
		webView.onLoadFinished();
		JSONObject data = new JSONObject();
		try {
			data.put("errorCode", errorCode);
			data.put("description", description);
			data.put("url", failingUrl);
		} catch (JSONException e) {
			LOG.e(TAG, e.getMessage(), e);
		}
		webView.postMessage("onReceivedError", data);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Without a matching token the superclass default handles the request.
		AuthenticationToken token = getAuthenticationToken(host, realm);
		if (token != null) {
			handler.proceed(token.getUserName(), token.getPassword());
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	public void setAuthenticationToken(AuthenticationToken authenticationToken, String host, String realm) {
		if (authenticationToken != null) {
			// Stored under the same key form that getAuthenticationToken looks up; a null token is
			// ignored, since Hashtable accepts no null values.
			authenticationTokens.put(key(host, realm), authenticationToken);
		}
	}

	public AuthenticationToken removeAuthenticationToken(String host, String realm) {
		return authenticationTokens.remove(key(host, realm));
	}

	/**
	 * @return the token for host and realm, else the one for the host alone, else the one for
	 *         the realm alone, else null
	 */
	public AuthenticationToken getAuthenticationToken(String host, String realm) {
		// For host "h" and realm "r" the keys tried are "h\nr", then "h\n", then "\nr". A token
		// stored with a null realm therefore serves every realm of its host.
		AuthenticationToken token = authenticationTokens.get(key(host, realm));
		if (token == null) {
			token = authenticationTokens.get(key(host, null));
		}
		if (token == null) {
			token = authenticationTokens.get(key(null, realm));
		}
		return token;
	}

	public void clearAuthenticationTokens() {
		authenticationTokens.clear();
	}

	private static String key(String host, String realm) {
		// Null parts become "", so a null and an empty host or realm give the same key.
		return (host == null ? "" : host) + "\n" + (realm == null ? "" : realm);
	}
}
