/*
 * Hosts the hybrid page and routes traffic between it and native code. The constructor sets up a
 * CallbackServer for outgoing statements and a PluginManager for incoming exec calls through
 * HybridNative, then starts the onload plugins. HybridWebViewClient reports page starts, finishes
 * and errors through onLoadStarted and onLoadFinished, which share loadCount to arm and disarm a
 * per-load timeout. postMessage fans messages out on the UI thread, first to the HybridView, then
 * to the plugins. After hybridDestroy, messages are dropped and no pending timeout fires.
 */
package com.wellebex.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.api.LOG;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 混合页面的 WebView。It enables JavaScript and file access, registers the "HybridNative"
 * JavaScript interface ({@link HybridNative}) and owns the plugin manager and the callback
 * server that sends statements to the page.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class HybridWebView extends android.webkit.WebView {

	private static final String TAG = "HybridWebView";

	// Matches a leading scheme such as "http:" or "file:"; resolve returns any url it matches
	// untouched as an absolute url.
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

	/**
	 * Page load timeout when the intent has no loadUrlTimeoutValue
	 */
	private static final int DEFAULT_LOAD_TIMEOUT = 20000;

	// Set only through setWebViewClient, and null unless the client is a HybridWebViewClient; the
	// load timeout uses it to report its error.
	HybridWebViewClient viewClient;

	// Read directly by HybridWebViewClient, which offers each navigation to the plugins through
	// it.
	PluginManager pluginManager;

	CallbackServer callbackServer;

	/**
	 * Base for the relative urls given to showWebPage (default: the current page's url)
	 */
	String baseUrl;

	private final HybridView hybridView;

	// Bound to the main looper, so everything posted here (cross-thread messages, destroy, load
	// timeouts) runs on the UI thread.
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Whether the page handles the back button (cordova "backbutton" event)
	 */
	private boolean bound = false;

	/**
	 * Clear the history when the page being loaded finishes (showWebPage)
	 */
	private boolean clearHistoryOnFinish = false;

	/**
	 * Counts page loads; a load timeout fires only if no load started or ended since it was set
	 */
	private int loadCount = 0;

	// Once set it is never cleared; from then on postMessage drops messages and pending load
	// timeouts do nothing.
	private boolean destroyed = false;

	public HybridWebView(HybridView hybridView) {
		super(hybridView.getContext());
		this.hybridView = hybridView;
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		// Both helpers are assigned before init runs, so onload plugins created there see a web
		// view whose pluginManager and callbackServer fields are already set.
		this.callbackServer = new CallbackServer(this);
		this.pluginManager = new PluginManager(this, hybridView);
		// Registered in the constructor, before any page loads, so pages loaded into this view
		// find window.HybridNative.
		addJavascriptInterface(new HybridNative(this.pluginManager), HybridNative.NAME);
		this.pluginManager.init();
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		this.viewClient = (client instanceof HybridWebViewClient) ? (HybridWebViewClient) client : null;
	}

	/**
	 * Load a url, first showing the splash screen for time ms when time is positive.
	 */
	public void loadUrl(String url, int time) {
		// A positive time posts the "splashscreen" message with data "show" to the view and the
		// plugins before the load begins.
		if (time > 0) {
			postMessage("splashscreen", "show");
		}
		loadUrl(url);
	}

	/**
	 * Go back in the page history.
	 *
	 * @return false when there is no history to go back to
	 */
	public boolean backHistory() {
		if (canGoBack()) {
			goBack();
			return true;
		}
		return false;
	}

	/**
	 * End the web view: plugins get onDestroy, statements and messages are no longer delivered,
	 * and the WebView itself is destroyed after the statements already queued.
	 */
	public void hybridDestroy() {
		if (destroyed) {
			return;
		}
		// Bumping loadCount gives any armed load timeout a changed count, so it does nothing when
		// it fires.
		loadCount++;
		// Plugins get onDestroy while destroyed is still false, so messages they post from there
		// are still delivered.
		pluginManager.onDestroy();
		destroyed = true;
		// destroy() is posted rather than called, so UI-thread work already queued runs against a
		// live WebView first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				destroy();
			}
		});
	}

	boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Post a message: first to HybridView.onMessage, then to every plugin's onMessage. Called
	 * off the UI thread, the delivery is posted to the UI thread.
	 */
	public void postMessage(final String id, final Object data) {
		if (destroyed) {
			return;
		}
		// Off the UI thread the call posts itself and returns at once; the posted copy checks
		// destroyed again when it runs.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					postMessage(id, data);
				}
			});
			return;
		}
		// A failing view handler is only logged, so the plugins still receive the message.
		try {
			hybridView.onMessage(id, data);
		} catch (Exception e) {
			LOG.e(TAG, "onMessage(" + id + ") failed", e);
		}
		pluginManager.postMessage(id, data);
	}

	/**
	 * Send a JavaScript statement to the page (evaluateJavascript on the UI thread).
	 */
	public void sendJavascript(String statement) {
		callbackServer.sendJavascript(statement);
	}

	/**
	 * Whether a url may be shown in the app's own web view: file: and about: urls, loopback
	 * http(s) hosts (the local server) and the hosts of the app_url and advisory_url strings.
	 */
	public boolean isUrlWhiteListed(String url) {
		if (url == null) {
			return false;
		}
		// Prefixes are checked on a trimmed, lower-cased copy, so "FILE:" and " https:" both
		// count; the host is parsed from the trimmed original.
		String lower = url.trim().toLowerCase();
		if (lower.startsWith("file:") || lower.startsWith("about:")) {
			return true;
		}
		if (!lower.startsWith("http:") && !lower.startsWith("https:")) {
			return false;
		}
		String host = Uri.parse(url.trim()).getHost();
		if (host == null) {
			return false;
		}
		// Loopback hosts pass without reading any resource.
		if ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
			return true;
		}
		return host.equalsIgnoreCase(hostOf("app_url")) || host.equalsIgnoreCase(hostOf("advisory_url"));
	}

	private String hostOf(String stringName) {
		Context ctx = getContext();
		// getIdentifier returns 0 when the package has no string of that name.
		int id = ctx.getResources().getIdentifier(stringName, "string", ctx.getPackageName());
		if (id == 0) {
			return null;
		}
		return Uri.parse(ctx.getString(id)).getHost();
	}

	/**
	 * Show a page.
	 *
	 * @param url          the url; a relative one is resolved against baseUrl, or else
	 *                     against the current page
	 * @param openExternal true: open it in the system browser (params become String extras of
	 *                     the intent); false: load it in this web view
	 * @param clearHistory clear the history once the page has loaded
	 * @param params       extra parameters, may be null
	 */
	public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, ?> params) {
		if (url == null) {
			return;
		}
		// Resolved before branching, so relative urls work for both the external browser and this
		// view.
		String target = resolve(url);
		LOG.d(TAG, "showWebPage(" + target + "," + openExternal + "," + clearHistory + ")");
		if (openExternal) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
				if (params != null) {
					for (Map.Entry<String, ?> e : params.entrySet()) {
						// Values of any type become strings through String.valueOf, and a null
						// value becomes "null".
						intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
					}
				}
				// NEW_TASK lets startActivity work even when the view's context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} catch (Exception e) {
				// A missing browser or a bad url is only logged, and the page in this view stays
				// as it is.
				LOG.e(TAG, "cannot open " + target, e);
			}
			return;
		}
		// The flag is only ever set here, never cleared, so a pending earlier request survives a
		// later call with clearHistory false.
		if (clearHistory) {
			clearHistoryOnFinish = true;
		}
		loadUrl(target);
	}

	/**
	 * A relative url joined to the base's folder (or, for "/x", to its scheme and host), so
	 * "file:///" bases keep their form.
	 */
	private String resolve(String url) {
		String base = (baseUrl != null) ? baseUrl : getUrl();
		if (base == null || SCHEME.matcher(url).find()) {
			return url;
		}
		// The base is cut at the first '?' or '#', whichever comes first, so its query and
		// fragment never reach the result.
		int cut = base.length();
		if (base.indexOf('?') >= 0) {
			cut = base.indexOf('?');
		}
		if (base.indexOf('#') >= 0 && base.indexOf('#') < cut) {
			cut = base.indexOf('#');
		}
		base = base.substring(0, cut);
		if (url.startsWith("/")) {
			int i = base.indexOf("://");
			int j = (i < 0) ? -1 : base.indexOf('/', i + 3);
			return ((j < 0) ? base : base.substring(0, j)) + url;
		}
		return base.substring(0, base.lastIndexOf('/') + 1) + url;
	}

	/**
	 * With override true the page handles the back button: the navigation bar and the back key
	 * send cordova.fireDocumentEvent('backbutton') instead of going back. Reset on every page
	 * start.
	 */
	public void bindButton(boolean override) {
		this.bound = override;
	}

	public boolean isBackButtonBound() {
		return this.bound;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The down event is consumed as well, so default key handling never sees half of a bound
		// back press.
		if (keyCode == KeyEvent.KEYCODE_BACK && bound) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && bound) {
			// The event reaches the page through a javascript: url rather than through the
			// callback server.
			loadUrl("javascript:cordova.fireDocumentEvent('backbutton');");
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Called by the client when a page starts: resets the back button binding and arms the
	 * load timeout (intent extra loadUrlTimeoutValue, ms). If the page has neither finished
	 * nor failed by then, loading stops and the client reports error ERROR_TIMEOUT.
	 */
	void onLoadStarted(final String url) {
		// Each new page must bind the back button again; otherwise a binding from the previous
		// page would linger.
		this.bound = false;
		// The captured count identifies this load. onLoadFinished, a later start, hybridDestroy
		// and the timeout itself all bump loadCount, so only the newest unfinished load can time
		// out. Example: this start sets 5 and the finish makes it 6, so the timer sees 5 != 6 and
		// does nothing.
		final int count = ++loadCount;
		int timeout = DEFAULT_LOAD_TIMEOUT;
		// Without an activity or intent the 20000 ms default stays; a value of 0 or less disables
		// the timeout.
		Intent intent = hybridView.getActivity() == null ? null : hybridView.getActivity().getIntent();
		if (intent != null) {
			timeout = intent.getIntExtra("loadUrlTimeoutValue", DEFAULT_LOAD_TIMEOUT);
		}
		if (timeout > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (count == loadCount && !destroyed) {
						// Bumped before stopLoading, so the callbacks that follow cannot trigger
						// this timer again; onReceivedError then calls onLoadFinished, which bumps
						// it once more.
						loadCount++;
						stopLoading();
						if (viewClient != null) {
							viewClient.onReceivedError(HybridWebView.this, WebViewClient.ERROR_TIMEOUT,
									"The connection to the server was unsuccessful.", url);
						}
					}
				}
			}, timeout);
		}
	}

	/**
	 * Called by the client when a page finished or failed: disarms the load timeout and clears
	 * the history if showWebPage asked for it.
	 */
	void onLoadFinished() {
		loadCount++;
		// Reset first, so the history is cleared for one finished load only.
		if (clearHistoryOnFinish) {
			clearHistoryOnFinish = false;
			clearHistory();
		}
	}
}
