package com.wellebex.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.Hybrid;
import com.wellebex.hybrid.api.IPlugin;
import com.wellebex.hybrid.api.LOG;
import com.wellebex.hybrid.app.BaseActivity;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.IntentUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the main container for the js bridge. It contains the main HybridWebView and provides many of the
 * easy to use functionality required to build an android js base app
 *
 */
@SuppressWarnings("deprecation")
public class HybridView extends LinearLayout implements Hybrid, HybridControl, ActivityListener {
	public static final String TAG = HybridView.class.getSimpleName();

	/**
	 * Lifecycle states held in activityState, which starts at 0 (STARTING). The first resume only
	 * moves it to RUNNING. EXITING is set by destroy or endActivity and stops pause handling.
	 */
	private static int ACTIVITY_STARTING = 0;
	private static int ACTIVITY_RUNNING = 1;
	private static int ACTIVITY_EXITING = 2;

	/**
	 * Whether loading the url has been cancelled
	 */
	protected boolean cancelLoadUrl = false;

	/**
	 * The current activity state
	 */
	private int activityState = ACTIVITY_STARTING; 

	/**
	 * The hybrid view
	 */
	protected HybridWebView webView;
	/**
	 * The Hybrid View Client
	 */
	protected HybridWebViewClient webViewClient;

	

	String baseUrl = null;

	/**
	 * The plugin waiting for an activity result
	 */
	protected IPlugin activityResultCallback = null; 

	/**
	 * Base activity
	 */
	private BaseActivity activity;

	/**
	 * 0 is fully transparent. loadUrl replaces it with the intent's backgroundColor property.
	 */
	private int backgroundColor = 0;
	
	protected Dialog splashDialog;

	protected int splashscreen = 0;
	/**
	 * Milliseconds the splash screen stays up. It stays 0 until loadUrl(url, time) sets it, and at
	 * 0 the splash is removed as soon as the handler runs.
	 */
	protected int splashscreenTime = 0;

	/**
	 * The timeout value for loading url
	 */
	protected int loadUrlTimeoutValue = 20000;
	
	/**
	 * The keepRunning value saved by startActivityForResult, restored on the next resume.
	 */
	protected boolean activityResultKeepRunning;
	
	protected boolean keepRunning = true; 
	
    private int oldHeight = 0;
    private int oldWidth = 0;
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;
	
	/**
	 * Constructor called when you try to create your app by default
	 * @param context context paramter
	 */
	public HybridView(Context context)
	{
		super(context);
		// The view registers itself as an activity listener and calls BaseActivity-only methods,
		// so any other context is rejected at construction.
		if(!(context instanceof BaseActivity)){
			throw new RuntimeException("class '"+ context.getClass().getName()+"' must extend from BaseActivity to work");
		}
		this.activity = (BaseActivity) context;
		
		activity.addListener(this);
		
		// Only the layout is set up here. The webview is created by init(), which loadUrl, reload,
		// clearCache and setBaseUrl call when it is still missing.
		onActivityCreate(null);
	}


	/**
	 * Constructor called when you try to create your app from xml
	 * @param context context paramter
	 * @param attrs Other parameters
	 */
	public HybridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(!(context instanceof BaseActivity)){
			throw new RuntimeException("class '"+ context.getClass().getName()+"' must extend from BaseActivity to work");
		}
		this.activity = (BaseActivity) context;
		
		activity.addListener(this);
		
		onActivityCreate(null);
	}

	/**
	 * Set the BasicCredentials that should be used
	 *
	 * @param basicDic The credentials to use
	 */
	public void setAuthenticationToken(AuthenticationToken basicDic, String host,
			String realm) {
		// Before the webview exists these token methods do nothing, and the getters return null.
		if (this.webView != null && this.webView.viewClient != null) {
			this.webView.viewClient.setAuthenticationToken(basicDic, host, realm);
		}
	}

	/**
	 * Removes the basic authentication for the given host and realm
	 *
	 * @param host The host
	 * @param realm The realm
	 *
	 * @return the authentication token or null if did not exist
	 */
	public AuthenticationToken removeAuthenticationToken(String host, String realm) {
		if (this.webView != null && this.webView.viewClient != null) {
			return this.webView.viewClient.removeAuthenticationToken(host, realm);
		}
		return null;
	}

	/**
	 * Gets the authentication token.
	 *
	 *
	 * @param host The host
	 * @param realm The realm
	 *
	 * @return the authentication token
	 */
	public AuthenticationToken getAuthenticationToken(String host, String realm) {
		if (this.webView != null && this.webView.viewClient != null) {
			return this.webView.viewClient.getAuthenticationToken(host, realm);
		}
		return null;
	}

	/**
	 * Clear all authentication tokens.
	 */
	public void clearAuthenticationTokens() {
		if (this.webView != null && this.webView.viewClient != null) {
			this.webView.viewClient.clearAuthenticationTokens();
		}
	}

	/**
	 * Called when the activity is created; sets up this layout.
	 *
	 * @param savedInstanceState the saved state, may be null
	 */
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		LOG.d(TAG, HybridView.class.getSimpleName() + ".onCreate()");
		this.setOrientation(LinearLayout.VERTICAL);
		// webView is still null here, so the overridden setter styles this layout itself.
		this.setBackgroundColor(backgroundColor);
		this.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT));
		// Hardware volume keys adjust the music stream while this activity is in front.
		this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}


	/**
	 * @return the activity
	 */
	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}


	/**
	 * Sets a software layer type on the webview via reflection, where supported.
	 *
	 * @param webView
	 */
	private void setWebViewLayerType(WebView webView) {
		// setLayerType exists only from API 11, so it is called through reflection. Any failure is
		// only logged, and the default layer type stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method method = webView.getClass().getMethod("setLayerType", int.class, Paint.class);
				method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Throwable e) {
				Log.v(TAG, "not support setLayerType!");
			}
		}
	}

	public void init() {
		HybridWebView webView = new HybridWebView(this);
		init(webView, new HybridWebViewClient(this, webView), new HybridChromeClient(this, webView));
	}

	/**
	 * Order matters. The clients get the webview reference after being attached, and the view is
	 * added only once fully wired. onPrepareWebView runs last, so the activity sees the finished
	 * webview.
	 */
	public void init(final HybridWebView webView, HybridWebViewClient webViewClient,
			HybridChromeClient webChromeClient) {
		LOG.d(TAG, HybridView.class.getSimpleName() + ".init()");
		// setting layertype 
		setWebViewLayerType(webView);

		// Then set the WebView and its clients
		this.webView = webView;
		// Assign default id
		this.webView.setId(100);
		// Set the webView's client
		this.webView.setWebViewClient(webViewClient);
		// Set the web chrome client
		this.webView.setWebChromeClient(webChromeClient);
		// Attach to current webview client
		webViewClient.setWebView(this.webView);
		// Attach to current chrome client
		webChromeClient.setWebView(this.webView);
		// Fill the webView View
		this.webView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		this.webView.setVisibility(View.VISIBLE);
		// Add main H5 page
		this.addView(this.webView);
		// Set the initial status of cancel to false
		cancelLoadUrl = false;
		// You can add any additional web view modification on this method
		if (activity != null)
			activity.onPrepareWebView(this.webView);
	}
	
	/**
	 * Load the url into the webview, applying the background color and
	 * keepRunning settings from the activity's intent.
	 *
	 * @param url
	 *            The url to load
	 */
	public void loadUrl(final String url) {
		if (this.webView == null) {
			init();
		}
		// Both intent properties are read on every call, defaulting to transparent and true, so a
		// changed activity intent takes effect on the next load.
		backgroundColor = IntentUtil.getIntegerProperty(this.activity.getIntent(), "backgroundColor", 0x00000000);
		this.webView.setBackgroundColor(backgroundColor);
		
		keepRunning = IntentUtil.getBooleanProperty(this.activity.getIntent(), "keepRunning", true);
		
		webView.loadUrl(url);
	}
	
	/**
	 * 
	 * Load the url into the webview after waiting for period of time. This is
	 * to give the user time to cancel loading the url if something is seriously
	 * wrong.
	 *
	 * @param time
	 *            The number of ms to wait before loading the URL
	 *
	 * @param url
	 *            The url to load
	 */
	public void loadUrl(final String url, int time) {
		if (this.webView == null) {
			init();
		}
		// This overload does not read the intent properties. The delay is kept as the splash
		// duration used by a later splashscreen message.
		this.splashscreenTime = time; 
		this.webView.loadUrl(url,time);
	}
	
	/**
	 * Mark the url loading as cancelled
	 */
	@Override
	@Deprecated
	public void cancelLoadUrl()
	{
		this.cancelLoadUrl = true;
	}

	/**
	 * Clear the resource cache.
	 */
	public void clearCache() {
		if (this.webView == null) {
			init();
		}
		this.webView.clearCache(true);
	}

	/**
	 * Clear web history in this web view.
	 */
	public void clearHistory() {

		this.webView.clearHistory();

	}

	/**
	 * Reload the current page.
	 */
	public void reload() {
		if (this.webView == null) {
			init();
		}
		this.webView.reload();
	}

	/**
	 * Go to previous page in history. Note: We don't know if we will succeed or
	 * not until we try it
	 *
	 * @return true if it is possible to go back, or false otherwise
	 */
	public boolean backHistory() {
		if (this.webView != null) {
			return this.webView.backHistory();
		}
		return false;
	}

	/**
	 * When the activity receives a new intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		if (this.webView != null && this.webView.pluginManager != null) {
			this.webView.pluginManager.onNewIntent(intent);
		}
	}

	/**
	 * Called when the activity will go into the background
	 */
	@Override
	public void onActivityPause() {
		// Once exiting, no pause event is sent to a webview that is being torn down.
		if (this.activityState != HybridView.ACTIVITY_EXITING && this.webView != null) {

			// The page is told first, then the plugins. Timers are paused only when keepRunning is
			// false.
			this.webView.loadUrl("javascript:try{cordova.fireDocumentEvent('pause');}catch(e){console.log('exception firing pause event from native');};");

			// Forward to plugins
			if (this.webView.pluginManager != null) {
				this.webView.pluginManager.onPause(keepRunning);
			}

			// If app doesn't want to run in background
			if (!keepRunning) {
				// Pause JavaScript timers (including setInterval)
				this.webView.pauseTimers();
			}
		}
	}

	/**
	 * Called when the activity will start interacting with the user.
	 */
	@Override
	public void onActivityResume() {
		// The first resume after creation has no earlier pause to answer, so it only marks the
		// view as running and sends no resume event.
		if(this.activityState==HybridView.ACTIVITY_STARTING){
			this.activityState = HybridView.ACTIVITY_RUNNING;
		}
		else if (this.webView != null) {
			this.webView.loadUrl("javascript:try{cordova.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");

			if (this.webView.pluginManager != null)
			{
				// A saved activityResultKeepRunning of true counts as running, because keepRunning
				// was forced to false while the result activity was open.
				this.webView.pluginManager.onResume(keepRunning || this.activityResultKeepRunning);
			}

			// If app doesn't want to run in background
			if (!keepRunning || this.activityResultKeepRunning) {

				// Restore multitasking state
				if (this.activityResultKeepRunning) {
					// Example: keepRunning is true and a plugin starts an activity for result.
					// keepRunning becomes false and the timers pause. This resume then restores
					// true, clears the saved flag and resumes the timers.
					this.keepRunning = this.activityResultKeepRunning;
					this.activityResultKeepRunning = false;
				}

				// Resume JavaScript timers (including setInterval)
				this.webView.resumeTimers();
			}
		}
	}

	/**
	 * The final call you receive before your activity is destroyed.
	 */
	@Override
	public void onActivityDestroy() {
		// The state turns EXITING before teardown, so later pause calls and error reports are
		// ignored. The destroy event reaches the page before the webview is removed and destroyed.
		LOG.d(TAG, "onDestroy()");

		// Set status to exiting
		this.activityState = HybridView.ACTIVITY_EXITING;
		if (this.webView != null) {
			this.webView.loadUrl("javascript:try{cordova.require('cordova/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");

			// Actively remove the webview to release the memory it occupies
			this.webView.removeAllViews();
			this.removeView(this.webView);

			// End current webview 
			this.webView.hybridDestroy();
		}
		// If only end current activity
		else {
			// Without a webview there is nothing to tear down, so the activity is just finished.
			this.endActivity();
		}
	}
	

	/**
	 * Post a message to the webview's plugins. (This is a convenience
	 * method)
	 *
	 * @param id
	 * @param data
	 */
	public void postMessage(String id, Object data) {
		if (this.webView != null) {
			this.webView.postMessage(id, data);
		}
	}

	/**
	 * Add a class that implements a service.
	 *
	 * @param serviceType
	 * @param className
	 */
	public void addService(String serviceType, String className) {
		if (this.webView != null && this.webView.pluginManager != null) {
			this.webView.pluginManager.addService(serviceType, className);
		}
	}

	/**
	 * Send JavaScript statement back to JavaScript. (This is a convenience
	 * method)
	 *
	 * @param statement
	 */
	public void sendJavascript(String statement) {
		if (this.webView != null && this.webView.callbackServer != null) {
			this.webView.callbackServer.sendJavascript(statement);
		}
	}

	/**
	 * Call this to end the Activity for Current WebView
	 */
	public void endActivity() {
		// Marked exiting first, so the pause that follows finish() sends nothing to the page.
		this.activityState = HybridView.ACTIVITY_EXITING;
		this.activity.finish();
	}

	/**
	 * Launch an activity for which you would like a result when it finished.
	 * When this activity exits, your onActivityResult() method load be called.
	 *
	 * @param command The command object
	 * @param intent The intent to start
	 * @param requestCode The request code that is passed to callback to identify the activity
	 */
	@Override
	public void startActivityForResult(IPlugin command, Intent intent, int requestCode) {
		this.activityResultCallback = command;
		// Saved before the overwrite below. A null command leaves keepRunning unchanged.
		this.activityResultKeepRunning = this.keepRunning;

		// If multitasking turned on, then disable it for activities that return results
		if (command != null) {
			this.keepRunning = false;
		}

		// Start activity
		this.activity.startActivityForResult(intent, requestCode);
	}


	/**
	 * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it
	 * returned, and any additional data from it.
	 * @param requestCode the request code the sub-activity was started with
	 * @param resultCode the resultCode returned or occurred from the sub-activity
	 * @param intent the data from the sub-activity
	 */ 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The callback is not cleared after delivery. It stays until replaced by another request
		// or by setActivityResultCallback.
		IPlugin callback = this.activityResultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Set the plugin to be called back with the activity result.
	 *
	 * @param plugin
	 */
	@Override
	public void setActivityResultCallback(IPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	/**
	 * Report an error to the host application. These errors are unrecoverable
	 * (i.e. the main resource is unavailable). The errorCode parameter
	 * corresponds to one of the ERROR_* constants.
	 *
	 * @param errorCode
	 *            The error code corresponding to an ERROR_* value.
	 * @param description
	 *            A String describing the error.
	 * @param failingUrl
	 *            The url that failed to load.
	 */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		// If the url that failed to load is the main content load the error message page if exist

		if(activity instanceof HybridActivity && this.activityState==HybridView.ACTIVITY_RUNNING)
		{
			((HybridActivity)activity).onReceivedError(webView, errorCode, description, failingUrl);
		}
	}

	/**
	 * Display an alert dialog on the native UI.
	 *
	 * @param message
	 *            The message to be displayed in the alert dialog
	 * @param title
	 *            The title of the alert dialog
	 * @param button
	 *            The name of the button
	 * @param exit
	 *            Should the HybridView activity be exited
	 */
	public void displayError(final String title, final String message, final String button, final boolean exit) {
		final HybridView view = this;
		// The dialog is built on the UI thread whatever thread calls this.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder dlg = new AlertDialog.Builder(view.activity);
					dlg.setMessage(message);
					dlg.setTitle(title);
					// Not cancelable, so the button is the only way out. With exit set, the button
					// also ends the activity.
					dlg.setCancelable(false);
					dlg.setPositiveButton(button, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (exit) {
								view.endActivity();
							}
						}
					});
					dlg.create();
					dlg.show();
				} catch (Exception e) {
					// If the dialog cannot be built or shown, the activity is finished instead.
					view.activity.finish();
				}
			}
		});

	}

	public boolean isUrlWhiteListed(String source) {
		if (webView != null) {
			return this.webView.isUrlWhiteListed(source);
		}
		return false;
	}

 
	/**
	 * Called when the window TitleBar Menu will be created for the first time.  Inflate the menu here, etc.
	 *
	 * @return should we process the menu event further?
	 */
	@Override
	public ActionResult<Boolean> onCreateOptionsMenu(Menu menu) {
		// Menu events are forwarded to the webview's plugins. Both menu-building callbacks return
		// TRUE_AND_CONTINUE, while item selection returns TRUE_AND_BREAK.
		postMessage("onCreateOptionsMenu", menu);
		return ActionResult.TRUE_AND_CONTINUE;
	}

	/**
	 * Prepare the TitleBar menu.
	 *
	 * @param menu
	 * @return should we process the menu event further?
	 */
	@Override
	public ActionResult<Boolean> onPrepareOptionsMenu(Menu menu) {
		postMessage("onPrepareOptionsMenu", menu);
		return ActionResult.TRUE_AND_CONTINUE;
	}

	/**
	 * Called when a one of the TitleBar Menu items are selected.
	 *
	 * @param item the selected MenuItem
	 * @return was the MenuItem event handled?
	 */
	@Override
	public ActionResult<Boolean> onOptionsItemSelected(MenuItem item) {
		postMessage("onOptionsItemSelected", item);
		return ActionResult.TRUE_AND_BREAK;
	}
	

	
	/**
	 * To show a web page
	 * 
	 * @param url
	 *            (the url of web page)
	 * @param openExternal
	 * 			 (whether to open a new webview)
	 * @param clearHistory
	 *            (whether clear the web history)
	 * @param params
	 *            (extra params)
	 */
	public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
		if (this.webView != null) {
			this.webView.showWebPage(url, openExternal, clearHistory, params);
		}
	}
	
	/**
	 * Removes the Dialog that displays the splash screen
	 */
	public void removeSplashScreen() {
		if (this.splashDialog != null) {
			this.splashDialog.dismiss();
			// Nulled after dismissing, so repeated calls, including the delayed removal, are
			// no-ops.
			this.splashDialog = null;
		}
	}
	
	/**
	 * Shows the splash screen over the full Activity
	 */
	@SuppressWarnings("deprecation")
	protected void showSplashScreen(final int time) {
		final HybridView view = this; 
		Runnable runnable = new Runnable() {
			public void run() {
				// Get reference to display
				Display display = view.activity.getWindowManager().getDefaultDisplay();

				// Create the layout for the dialog
				LinearLayout root = new LinearLayout(view.getActivity());
				root.setMinimumHeight(display.getHeight());
				root.setMinimumWidth(display.getWidth());
				root.setOrientation(LinearLayout.VERTICAL);
				root.setBackgroundColor(IntentUtil.getIntegerProperty(view.activity.getIntent(), "backgroundColor", android.graphics.Color.BLACK));
				root.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
				// The splash resource replaces the color set above. A resource id of 0 removes the
				// background altogether.
				root.setBackgroundResource(view.splashscreen);

				HybridView.this.splashDialog = new Dialog(view.activity, android.R.style.Theme_Translucent_NoTitleBar);
				// The splash dialog copies the activity's fullscreen flag so it covers the same
				// area.
				if ((view.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
					HybridView.this.splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				HybridView.this.splashDialog.setContentView(root);
				HybridView.this.splashDialog.setCancelable(false);
				HybridView.this.splashDialog.show();
				// Created inside the UI-thread runnable, so the removal runs on the main thread
				// after time ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						removeSplashScreen();
					}
				}, time);
			}
		};
		this.activity.runOnUiThread(runnable);
	}
	
	/**
	 * Handles messages posted to this view (splashscreen, onReceivedError, exit).
	 * 
	 * @param id
	 * @param data
	 * @return null
	 */
	@Override
	public Object onMessage(String id, Object data) {
		LOG.d(TAG, "onMessage(" + id + "," + data + ")");
		if ("splashscreen".equals(id)) {
			// Any value other than "hide" shows the splash, rereading its resource id from the
			// intent each time.
			if ("hide".equals(data.toString())) {
				this.removeSplashScreen();
			} else {
				this.splashscreen = IntentUtil.getIntegerProperty(this.activity.getIntent(), "splashscreen", 0);
				this.showSplashScreen(this.splashscreenTime);
			}
		} else if ("onReceivedError".equals(id)) {
			// data must be a JSONObject with errorCode, description and url. If a key is missing,
			// the stack trace is printed and the error is dropped.
			JSONObject d = (JSONObject) data;
			try {
				this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("exit".equals(id)) {
			endActivity();
		}
		return null;
	}
	
	/**
	 * Determines if layout has changed
	 * 
	 * @param widthSpecification
	 * @param heightSpecification
	 */
	@Override
	protected void onMeasure(int widthSpecification, int heightSpecification) {
		// Height changes between measures are read as the soft keyboard: a shorter height fires
		// showkeyboard and a taller one fires hidekeyboard. Example: 1200 then 700 fires
		// showkeyboard. The first measure, with oldHeight 0, only records the size.
		super.onMeasure(widthSpecification, heightSpecification);
		LOG.v(TAG, "We are in our onMeasure method");
		// Get the current height & width
		int height = MeasureSpec.getSize(heightSpecification);
		int width = MeasureSpec.getSize(widthSpecification);

		LOG.v(TAG, "Old Height = %d", this.oldHeight);
		LOG.v(TAG, "Height = %d", height);
		LOG.v(TAG, "Old Width = %d", this.oldWidth);
		LOG.v(TAG, "Width = %d", width);

		// If the height as changed we want to calculate this
		if (this.oldHeight != 0 && this.oldHeight != height) {

			// If the width ans the height are the same as last time 
			// It is only an orientation change not the keyboard opening
			if (this.screenHeight == width)
			{
				int tmp_var = this.screenHeight;
				this.screenHeight = this.screenWidth;
				this.screenWidth = tmp_var;
				LOG.v(TAG, "Orientation Change");
			}

			// The height has increased, so meaning the keyboard has closed
			else if (height > this.oldHeight)
			{
				if (this.webView != null) {
					this.webView.sendJavascript("cordova.fireDocumentEvent('hidekeyboard');");
				}
			}

			// The height has reduced, meaning the keyboard is showing
			else if (height < this.oldHeight)
			{
				// Send an event to the javascript
				if (this.webView != null) {
					this.webView.sendJavascript("cordova.fireDocumentEvent('showkeyboard');");
				}
			}
		} else{
			LOG.d(TAG, "Ignore this event");
		}

		// Stored after every measure, including ignored ones, so the next comparison uses the
		// latest size.
		this.oldHeight = height;
		this.oldWidth = width;
	}

	
	/**
	 * Called when a key is pressed in the activity.
	 *
	 * @return null
	 */
	@Override
	public ActionResult<Boolean> onActivityKeyDown(int keyCode, KeyEvent event) {
		return null;
	}
	
	/**
	 * Called when the device configuration changes while running.
	 * 
	 * @param newConfig
	 */
	@Override
	public void onActivityConfigurationChanged(Configuration newConfig) {

	}

	/**
	 * Set the base url for the Hybrid View
	 * @param url
	 */
	public void setBaseUrl(String url) {
		// Creates the webview on demand so the base url has a target.
		if (this.webView == null) {
			init();
		}
		this.webView.baseUrl = url;
	}
	
	/**
	 * Bind the activity's back and forward buttons to the history of the web
	 * view.
	 *
	 * @param override
	 */
	public void bindButton(boolean override) {
		this.webView.bindButton(override);

	}

	/**
	 * 实现webview背景白底问题
	 */
	@Override
	public void setBackgroundColor(int color) { 
		// Once the webview exists, background calls go to it and this layout keeps its own
		// background. Before init they style the layout.
		if (this.webView != null) {
			this.webView.setBackgroundColor(color);
		} else {
			super.setBackgroundColor(color);
		}
	}

	/**
	 * 实现webview背景白底问题
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (this.webView != null) {
			this.webView.setBackgroundDrawable(background);
		} else {
			super.setBackgroundDrawable(background);
		}
	}

	/**
	 * 实现webview背景白底问题
	 */
	@Override
	public void setBackgroundResource(int resid) {
		if (this.webView != null) {
			this.webView.setBackgroundResource(resid);
		} else {
			super.setBackgroundResource(resid);
		}
	}
	
	/**
	 * Fires the themechanged event in the page.
	 *
	 * @param context
	 * @param theme
	 */
	@Override
	public void onThemeChanged(Context context, String theme) {
		if (this.webView != null) { 
			this.webView.loadUrl("javascript:try{cordova.fireDocumentEvent('themechanged');}catch(e){}");
		}
	}

	public HybridWebView getWebView() {
		return this.webView;
	}
}
