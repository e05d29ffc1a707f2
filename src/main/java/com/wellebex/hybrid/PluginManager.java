/*
 * Keeps the table of plugin services read from the hybrid XML resource and creates each plugin
 * lazily by reflection, handing it the container and the web view. exec parses the page's
 * arguments, finds the plugin and runs the action. A synchronous action runs on the UI thread and
 * its result is returned at once; any other runs on a thread pool and its result is sent later as
 * a callback statement. Messages and lifecycle calls reach only plugins already created, while
 * onOverrideUrlLoading creates plugins as needed. The entries map is guarded by locking on the map
 * itself, each entry's plugin by locking on that entry, and loops run over copies.
 */
package com.wellebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.hybrid.api.Hybrid;
import com.wellebex.hybrid.api.IPlugin;
import com.wellebex.hybrid.api.LOG;
import com.wellebex.hybrid.api.PluginResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

/**
 * 插件管理器。Services come from res/xml/hybrid.xml:
 * <pre>
 * &lt;plugins&gt;
 *     &lt;plugin name="Core" value="com.wellebex.hybrid.plugins.CorePlugin" onload="true"&gt;
 *         &lt;url-filter value="hsopenpage://"/&gt;
 *     &lt;/plugin&gt;
 * &lt;/plugins&gt;
 * </pre>
 * Plugins with onload="true" are created when the manager starts; the others on first use.
 * A plugin with url-filter children sees only the urls starting with one of them in
 * onOverrideUrlLoading; a plugin without any sees every url.
 */
public class PluginManager {

	private static final String TAG = "PluginManager";

	/**
	 * Milliseconds a synchronous call from a background thread waits for the UI thread
	 */
	private static final long SYNC_TIMEOUT = 10000;

	private final HybridWebView webView;

	private final Hybrid hybrid;

	/**
	 * Used only by execSync to reach the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Service name to entry, in registry order
	 */
	private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();

	public PluginManager(HybridWebView webView, Hybrid hybrid) {
		this.webView = webView;
		this.hybrid = hybrid;
	}

	/**
	 * Read the registry and create the onload plugins.
	 */
	public void init() {
		// The registry must be read first; without the resource no entry is onload, so nothing is
		// created.
		loadPlugins();
		// Iterates a copy, so a plugin that calls addService while being created does not disturb
		// the loop.
		List<PluginEntry> list = snapshot();
		for (PluginEntry entry : list) {
			if (entry.onload) {
				getPlugin(entry.service);
			}
		}
	}

	private void loadPlugins() {
		Context ctx = hybrid.getContext();
		// 0 means the package has no res/xml/hybrid.xml.
		int id = ctx.getResources().getIdentifier("hybrid", "xml", ctx.getPackageName());
		if (id == 0) {
			LOG.w(TAG, "res/xml/hybrid.xml is missing: no plugins");
			return;
		}
		XmlResourceParser xml = ctx.getResources().getXml(id);
		try {
			PluginEntry current = null;
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = xml.getName();
					if ("plugin".equals(tag)) {
						String service = xml.getAttributeValue(null, "name");
						String className = xml.getAttributeValue(null, "value");
						boolean onload = "true".equals(xml.getAttributeValue(null, "onload"));
						// Reset on every plugin tag, so url-filter children of an entry missing
						// name or value are dropped instead of joining the previous plugin.
						current = null;
						if (service != null && className != null) {
							current = new PluginEntry(service, className, onload);
							synchronized (entries) {
								// A later plugin with the same name replaces the earlier entry but
								// keeps the earlier position in the LinkedHashMap.
								entries.put(service, current);
							}
						}
					} else if ("url-filter".equals(tag) && current != null) {
						String value = xml.getAttributeValue(null, "value");
						if (value != null) {
							current.urlFilters.add(value);
						}
					}
				}
				// next() throws on malformed XML; the catch below logs it, and the entries read so
				// far stay registered.
				eventType = xml.next();
			}
		} catch (Exception e) {
			LOG.e(TAG, "cannot read res/xml/hybrid.xml", e);
		} finally {
			xml.close();
		}
	}

	/**
	 * Register (or replace) a service at run time. The plugin is created on first use.
	 */
	public void addService(String service, String className) {
		if (service != null && className != null) {
			synchronized (entries) {
				// Replacing an entry drops the old entry's created plugin and url filters, so that
				// plugin gets no further messages or lifecycle calls.
				entries.put(service, new PluginEntry(service, className, false));
			}
		}
	}

	/**
	 * @return the plugin of a service, created (and given its Hybrid and web view) on first
	 *         use; null when the service is unknown or its class cannot be created
	 */
	public IPlugin getPlugin(String service) {
		PluginEntry entry;
		synchronized (entries) {
			entry = entries.get(service);
		}
		if (entry == null) {
			return null;
		}
		// Locking the entry means creation happens once even when two threads ask at the same
		// time, while other services stay unblocked.
		synchronized (entry) {
			if (entry.plugin == null) {
				try {
					// The class needs a public no-argument constructor. Any failure, including a
					// missing class, is logged and returns null; since entry.plugin stays null,
					// creation is tried again on the next call.
					Class<?> cls = Class.forName(entry.className);
					if (!IPlugin.class.isAssignableFrom(cls)) {
						LOG.w(TAG, entry.className + " is not a plugin");
						return null;
					}
					IPlugin plugin = (IPlugin) cls.newInstance();
					// Context first, then view, both before the plugin is stored where other
					// callers can see it.
					plugin.setContext(hybrid);
					plugin.setView(webView);
					entry.plugin = plugin;
				} catch (Throwable e) {
					LOG.e(TAG, "cannot create plugin " + entry.className, e);
					return null;
				}
			}
			return entry.plugin;
		}
	}

	/**
	 * Run a plugin action for the page.
	 * <ul>
	 * <li>synchronous action (isSynch): runs on the UI thread (directly when called there) and
	 * its result JSON is returned;</li>
	 * <li>other actions: run on a background thread (an AsyncTask on THREAD_POOL_EXECUTOR); ""
	 * is returned and the result reaches the page as cordova.callbackSuccess/callbackError,
	 * except a NO_RESULT that keeps its callback, which sends nothing;</li>
	 * <li>unknown service or bad arguments: the error result JSON is returned at once.</li>
	 * </ul>
	 */
	public String exec(final String service, final String action, final String callbackId, String argsJson) {
		final JSONArray args;
		try {
			// Null, empty or blank argsJson means an empty array, so plugins never get null args.
			// Bad JSON is reported as JSON_EXCEPTION (status 8) before the service is even looked
			// up.
			args = (argsJson == null || argsJson.trim().length() == 0) ? new JSONArray() : new JSONArray(argsJson);
		} catch (JSONException e) {
			return new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()).getJSONString();
		}
		final IPlugin plugin = getPlugin(service);
		if (plugin == null) {
			// CLASS_NOT_FOUND_EXCEPTION is status 2; it is also returned when the class exists but
			// cannot be created.
			return new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, "unknown service '" + service + "'").getJSONString();
		}
		if (plugin.isSynch(action)) {
			// Synchronous results come back only as the returned JSON; callbackId is passed on,
			// but no callback statement is sent.
			return execSync(plugin, action, args, callbackId).getJSONString();
		}
		// Each call gets its own task on the shared pool, so asynchronous actions may finish and
		// call back in any order.
		new ExecTask(plugin, action, args, callbackId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return "";
	}

	private PluginResult execSync(final IPlugin plugin, final String action, final JSONArray args, final String callbackId) {
		// Already on the UI thread, so the action runs inline; waiting on the latch here would
		// block the thread that must count it down.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return run(plugin, action, args, callbackId);
		}
		// A one-slot array, because the anonymous Runnable can only write through a final
		// reference.
		final PluginResult[] result = new PluginResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = PluginManager.this.run(plugin, action, args, callbackId);
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// After 10000 ms the caller gets ERROR "timeout"; the posted action still runs later,
			// and its result is dropped.
			if (done.await(SYNC_TIMEOUT, TimeUnit.MILLISECONDS) && result[0] != null) {
				return result[0];
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag, and the caller gets the timeout result.
			Thread.currentThread().interrupt();
		}
		return new PluginResult(PluginResult.Status.ERROR, "timeout");
	}

	private PluginResult run(IPlugin plugin, String action, JSONArray args, String callbackId) {
		try {
			PluginResult r = plugin.execute(action, args, callbackId);
			// Never returns null: a null result becomes NO_RESULT, and any throwable becomes ERROR
			// with its message, or "null" if it has none.
			return (r == null) ? new PluginResult(PluginResult.Status.NO_RESULT) : r;
		} catch (Throwable e) {
			LOG.e(TAG, "plugin action '" + action + "' failed", e);
			return new PluginResult(PluginResult.Status.ERROR, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Background execution of an asynchronous action.
	 */
	@SuppressWarnings("deprecation")
	private class ExecTask extends AsyncTask<Void, Void, Void> {
		private final IPlugin plugin;
		private final String action;
		private final JSONArray args;
		private final String callbackId;

		ExecTask(IPlugin plugin, String action, JSONArray args, String callbackId) {
			this.plugin = plugin;
			this.action = action;
			this.args = args;
			this.callbackId = callbackId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			PluginResult r = PluginManager.this.run(plugin, action, args, callbackId);
			int status = r.getStatus();
			// Nothing is sent without a callback id, or for NO_RESULT with keepCallback, where the
			// plugin answers later, for example through Plugin.success.
			if (callbackId == null || (status == PluginResult.Status.NO_RESULT.ordinal() && r.getKeepCallback())) {
				return null;
			}
			// NO_RESULT without keepCallback still goes to the success callback, and every status
			// other than OK and NO_RESULT goes to error. Example: status 9 (ERROR) produces
			// cordova.callbackError.
			if (status == PluginResult.Status.OK.ordinal() || status == PluginResult.Status.NO_RESULT.ordinal()) {
				webView.sendJavascript(r.toSuccessCallbackString(callbackId));
			} else {
				webView.sendJavascript(r.toErrorCallbackString(callbackId));
			}
			return null;
		}
	}

	/**
	 * Give a message to every created plugin.
	 */
	public void postMessage(String id, Object data) {
		// Plugins not yet created miss the message, and each failure is logged so the remaining
		// plugins still get it.
		for (IPlugin plugin : plugins()) {
			try {
				plugin.onMessage(id, data);
			} catch (Throwable e) {
				LOG.e(TAG, "onMessage(" + id + ") failed in " + plugin.getClass().getName(), e);
			}
		}
	}

	/**
	 * Offer a url to the plugins (in registry order) whose url-filter matches it, or that have
	 * none. Plugins are created as needed.
	 *
	 * @return true when a plugin handled the url
	 */
	public boolean onOverrideUrlLoading(String url) {
		if (url == null) {
			return false;
		}
		// Registry order decides the winner: the first accepting plugin that returns true stops
		// the search.
		for (PluginEntry entry : snapshot()) {
			if (entry.accepts(url)) {
				IPlugin plugin = getPlugin(entry.service);
				if (plugin != null && plugin.onOverrideUrlLoading(url)) {
					return true;
				}
			}
		}
		return false;
	}

	public void onPause(boolean multitasking) {
		// Unlike postMessage and onDestroy, an exception here is not caught and stops the calls to
		// the remaining plugins.
		for (IPlugin plugin : plugins()) {
			plugin.onPause(multitasking);
		}
	}

	public void onResume(boolean multitasking) {
		for (IPlugin plugin : plugins()) {
			plugin.onResume(multitasking);
		}
	}

	public void onNewIntent(Intent intent) {
		for (IPlugin plugin : plugins()) {
			plugin.onNewIntent(intent);
		}
	}

	public void onDestroy() {
		// Reached through HybridWebView.hybridDestroy; each failure is logged and the remaining
		// plugins are still called.
		for (IPlugin plugin : plugins()) {
			try {
				plugin.onDestroy();
			} catch (Throwable e) {
				LOG.e(TAG, "onDestroy failed in " + plugin.getClass().getName(), e);
			}
		}
	}

	/**
	 * Copies the values under the lock, so callers iterate without holding it while plugin code
	 * runs.
	 */
	private List<PluginEntry> snapshot() {
		synchronized (entries) {
			return new ArrayList<PluginEntry>(entries.values());
		}
	}

	/**
	 * @return the plugins created so far
	 */
	private List<IPlugin> plugins() {
		List<IPlugin> list = new ArrayList<IPlugin>();
		for (PluginEntry entry : snapshot()) {
			// Read under the entry lock, so a plugin being created in getPlugin is seen either
			// fully set up or not at all.
			synchronized (entry) {
				if (entry.plugin != null) {
					list.add(entry.plugin);
				}
			}
		}
		return list;
	}

	private static class PluginEntry {
		final String service;
		final String className;
		final boolean onload;
		final List<String> urlFilters = new ArrayList<String>();
		/**
		 * Null until getPlugin creates it; written and read only while holding this entry's lock.
		 */
		IPlugin plugin;

		PluginEntry(String service, String className, boolean onload) {
			this.service = service;
			this.className = className;
			this.onload = onload;
		}

		boolean accepts(String url) {
			if (urlFilters.isEmpty()) {
				return true;
			}
			for (String filter : urlFilters) {
				if (url.startsWith(filter)) {
					return true;
				}
			}
			return false;
		}
	}
}
