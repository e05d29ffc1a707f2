package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's web view: Robolectric runs no JavaScript, so this records every statement native code
 * sends to a page (loadUrl("javascript:…") and evaluateJavascript) and plays the browser's page
 * events for each real page load and each step back in its history: onPageStarted,
 * onReceivedError when a local file is missing, onPageFinished.
 */
@Implements(value = WebView.class)
public class HostWebView extends ShadowWebView {
	static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	@Override
	protected void loadUrl(String url) {
		loadUrl(url, null);
	}

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		if (url != null && url.startsWith("javascript:")) {
			sent.add(url.substring("javascript:".length()));
			return;
		}
		super.loadUrl(url, headers);
		pushEntryToHistory(url);
		pageEvents(url);
	}

	@Implementation
	@Override
	protected void goBack() {
		if (!canGoBack()) return;
		super.goBack();
		pageEvents(getUrl());
	}

	private void pageEvents(final String url) {
		final WebView view = (WebView) realView;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			WebViewClient client = getWebViewClient();
			if (client == null) return;
			client.onPageStarted(view, url, null);
			File file = AppDriver.localFile(view.getContext(), url);
			if (file != null && !file.isFile()) client.onReceivedError(view, request(url), fileNotFound());
		});
		main.post(() -> {
			if (getWebViewClient() != null) getWebViewClient().onPageFinished(view, url);
		});
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		sent.add(script);
		super.evaluateJavascript(script, callback);
	}

	static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	private static WebResourceError fileNotFound() {
		return new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
			public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
		};
	}
}
