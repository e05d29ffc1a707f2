/*
 * Abstract base for hybrid pages that, on creation, registers with the activity manager, reads the
 * theme and a JSON argument from intent extras, has the subclass render its layout, applies
 * "hybrid.config" entries to views found by tag, and loads the start page into the hybrid view.
 * Other pages are opened by resolving a template name to an activity class and packing the
 * argument into extras, and back navigation goes through the shared ActivityManager. Click and
 * checked-change events on configured views are turned into JSON and sent to the page's JavaScript
 * through one event callback name. Web load errors either show an error URL carried in the intent
 * or display an error message.
 */
package com.wellebex.hybrid.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.hybrid.HybridControl;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.manager.ActivityManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.hybrid.utils.IntentUtil;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.ResUtil;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HybridActivity extends BaseActivity
{
	/**
	 * Ids are generated at runtime; subclasses must assign these ids to their header, footer and
	 * hybrid view so findViewById in this class can locate them.
	 */
	public static final int HYBRID_HEADER = ResUtil.generateId();
	
	public static final int HYBRID_FOOTER = ResUtil.generateId();
	
	public static final int HYBRID_CONTAINER = ResUtil.generateId();
	
	public static final int HYBRID_VIEW = ResUtil.generateId();
	
	public static final String TAG = HybridActivity.class.getName();
	
	/**
	 * Remembered so onResume can detect a theme change made while this activity was paused.
	 */
	private String theme = "default";
	
	private String pageId = null;
	
	private String startPage = null;
	
	private boolean cache = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before renderContentView, since Android only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化activityManager
		HybridApplication.getInstance(this).getActivityManager().create(this);
		// 应用初始化主题
		this.theme = HybridApplication.getInstance(this).getConfig().getTheme();
		// 从intent中获取数据
		JSONObject argument = null;
		Intent intent = this.getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				// The argument travels as a JSON string; invalid JSON is logged and leaves
				// argument null, which skips all config and argument parsing.
				String strArgument = bundle.getString("hl_key_argument");
				if (strArgument != null) {
					try {
						argument = new JSONObject(strArgument);
					}
					catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}
			// 往Intent中放入配置
			intent.putExtra("loadUrlTimeoutValue", HybridApplication.getInstance(this).getConfig().getWebTimeOut());
			// Stored back on the intent so onReceivedError can read errorUrl later through
			// getIntent.
			intent.putExtra("errorUrl", HybridApplication.getInstance(this).getConfig().getWebErrorUrl());
		}
		// 渲染视图
		renderContentView(savedInstanceState, argument);
		// 获取挂载的配置
		if (argument != null) {
			// Runs after renderContentView because it looks up tagged views in the content tree,
			// which must exist by then.
			parseHybridConfig(argument);
			parseArgument(argument);
		}
		// parseArgument may set pageId to null when "pageid" is absent; the template name from
		// onOpenPage is then used instead.
		if (this.pageId == null && bundle != null) {
			this.pageId = bundle.getString("hl_key_template_name");
		}
		// 调用初始化接口
		onInitialize();
	}
	
	@Override
	public void finish() {
		// Besides finishing, this disables the exit animation, drops this activity from the
		// manager's stack and releases it from the application.
		super.finish();
		overridePendingTransition(0, 0);
		ActivityManager.getInstance().remove(this);
		HybridApplication.release(this);
	}
	
	public final String getAssetsPath() {
		return HybridApplication.getInstance(this).getAssetsPath();
	}
	
	public final String getPageId() {
		return this.pageId;
	}
	
	public final String getStartPage() {
		return this.startPage;
	}
	
	public HybridView getHybridView() {
		View r = findViewById(HYBRID_VIEW);
		// Null when the id is missing or the view is not a HybridView.
		return (r == null) ? null : (r instanceof HybridView) ? (HybridView) r : null;
	}
	
	protected final void showHeader() {
		showView(getHeader());
	}
	
	protected final void hideHeader() {
		hideView(getHeader());
	}
	
	protected final void showFooter() {
		showView(getFooter());
	}
	
	protected final void hideFooter() {
		hideView(getFooter());
	}
	
	protected final ViewGroup getHeader() {
		return (ViewGroup) findViewById(HYBRID_HEADER);
	}
	
	protected final ViewGroup getFooter() {
		return (ViewGroup) findViewById(HYBRID_FOOTER);
	}
	
	protected final void setCustomAnimations(Bundle bundle) {
		// Config animations are the defaults; bundle keys override each one separately. Called
		// right after starting an activity so it applies to that transition.
		int animIn = HybridApplication.getInstance(this).getConfig().getAnimIn();
		int animOut = HybridApplication.getInstance(this).getConfig().getAnimOut();
		if (bundle != null && bundle.containsKey("hl_key_anim_in")) {
			animIn = bundle.getInt("hl_key_anim_in", animIn);
		}
		if (bundle != null && bundle.containsKey("hl_key_anim_out")) {
			animOut = bundle.getInt("hl_key_anim_out", animOut);
		}
		overridePendingTransition(animIn, animOut);
	}
	
	/**
	 * 应用主题切换
	 * 
	 * @param theme 主题
	 */
	public void onThemeChanged(String theme) {
		
	}
	
	public final void changeTheme(final String theme) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Walks the whole content tree from the UI thread, then notifies the subclass
				// hook.
				HybridActivity.this.changeTheme(HybridActivity.this.findViewById(android.R.id.content), theme);
				onThemeChanged(theme);
			}
		});
	}
	
	protected void onInitialize() {
		HybridView hybridView = getHybridView();
		if (hybridView != null && this.startPage != null)
			hybridView.loadUrl(this.startPage);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HybridApplication app = HybridApplication.getInstance(this);
		String t = app.getConfig().getTheme();
		// Only the hook is called here; the view tree is not re-themed unless changeTheme is
		// invoked.
		if (t != null && !t.equals(this.theme)) {
			this.theme = t;
			onThemeChanged(t);
		}
		checkBackButton();
	}
	
	/**
	 * 控制返回按钮进行隐藏、显示
	 */
	public void checkBackButton() {
		ViewGroup viewGroup = getHeader();
		if (viewGroup != null) {
			View v = viewGroup.findViewWithTag("BackButton");
			if (v instanceof Button) {
				ActivityManager mgr = ActivityManager.getInstance();
				HybridActivity act = mgr.getCurrentActivity();
				// The button shows when more than one activity is tracked, or exactly one that is
				// not this; a single tracked activity equal to this hides it.
				if (mgr.getActivitiesCount() > 1 || (mgr.getActivitiesCount() == 1 && !equals(act)) ) {
					v.setVisibility(View.VISIBLE);
				}
				else {
					v.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 点击系统自带返回按钮时 返回到前一个页面
	 */
	@Override
	public void onBackPressed() {
		ActivityManager mgr = ActivityManager.getInstance();
		HybridActivity act = mgr.getCurrentActivity();
		// With no tracked activity, or only this one, the page exits instead of navigating back.
		if (mgr.getActivitiesCount() == 0 || (mgr.getActivitiesCount() == 1 && equals(act)) ) {
			onExit();
		}
		else {
			back();
		}
	}
	
	public final void onOpenPage(String name, JSONObject argument) {
		onOpenPage(name, argument, null);
	}
	
	public void onOpenPage(String name, JSONObject argument, Bundle bundle) {
		TemplateItem item = HybridApplication.getInstance(this).getTemplateParser().getTemplate(name);
		if (item == null) {
			Log.i(TAG, "undefined template '" + name + "'");
		}
		else {
			Intent intent = new Intent();
			intent.setClass(this, item.getClazz());
			// A caller-supplied bundle is modified in place; template entries overwrite caller
			// entries with the same keys.
			Bundle allBundle = (bundle == null) ? new Bundle() : bundle;
			allBundle.putAll(item.getBundle());
			allBundle.putString("hl_key_template_name", name);
			if (argument != null) {
				// Stored as a String, which is Serializable, so onCreate can read it back with
				// getString.
				allBundle.putSerializable("hl_key_argument", argument.toString());
			}
			intent.putExtras(allBundle);
			// The request code defaults to 0 if the key maps to a non-int value.
			if (allBundle.containsKey("hl_key_request_code")) {
				startActivityForResult(intent, allBundle.getInt("hl_key_request_code", 0));
			}
			else {
				startActivity(intent);
			}
			setCustomAnimations(allBundle);
		}
	}
	
	public void onExit() {
		finish();
	}
	
	public void back() {
		ActivityManager.getInstance().back();
	}
	
	public void back(String pageId) {
		ActivityManager.getInstance().back(pageId);
	}
	
	public void fireEvent(String eventName, JSONObject result) {
		fireEvent(null, eventName, result);
	}
	
	public void fireEvent(View view, String eventName, JSONObject result) {
		if (eventName != null) {
			// A passed-in result object is modified in place.
			if (result == null)
				result = new JSONObject();
			try {
				result.put("triggered", true);
				result.put("eventName", eventName);
				if (view != null) {
					// The view's tag serves as its name, matching how parseHybridItem finds views
					// by the "name" entry.
					result.put("name", view.getTag());
					if (view instanceof TextView)
						result.put("text", ((TextView) view).getText());
				}
			}
			catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
			PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
			// The callback is kept so the same JavaScript handler can receive repeated events.
			pr.setKeepCallback(true);
			HybridView hv = getHybridView();
			if (hv != null)
				hv.sendJavascript(pr.toSuccessCallbackString("Hybrid$EVENT$CALLBACK"));
		}
	}
	
	protected String getAbsolutePath(String relativePath) {
		return HybridApplication.getInstance(this).getAbsolutePath(relativePath);
	}
	
	protected void parseArgument(JSONObject argument) {
		this.pageId = JsonUtils.getStr(argument, "pageid");
		// Only the first non-null start page is kept; later calls leave an existing value
		// unchanged. A relative "startpage" is turned into an absolute path.
		this.startPage = (this.startPage == null) ? getAbsolutePath(JsonUtils.getStr(argument, "startpage")) : this.startPage;
	}
	
	protected void parseHybridConfig(JSONObject argument) {
		View view = findViewById(android.R.id.content);
		// Expects {"hybrid":{"config":[{"name":..,"visible":..,"text":..}]}}; an entry that fails
		// to parse is logged and skipped.
		JSONObject hybrid = JsonUtils.getJSON(argument, "hybrid");
		if (hybrid != null) {
			JSONArray arrayData = JsonUtils.getArray(hybrid, "config");
			if (arrayData != null)
				for (int i = 0; i < arrayData.length(); i++) {
					try {
						JSONObject item = arrayData.getJSONObject(i);
						parseHybridItem(view, item);
					}
					catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
		}
	}
	
	private void parseHybridItem(View parent, JSONObject item) {
		if (parent != null && item != null) {
			String name = JsonUtils.getStr(item, "name");
			// Visibility defaults to true when the key is missing.
			boolean visible = JsonUtils.getBoolean(item, "visible", true);
			String text = JsonUtils.getStr(item, "text");
			View child = parent.findViewWithTag(name);
			
			if (child != null) {
				if (!visible)
					hideView(child);
				else {
					showView(child);
					setEventListener(child);
					if (child instanceof TextView) {
						// A missing text clears any text set in the layout.
						if (text == null)
							((TextView) child).setText("");
						else {
							try {
								// The text is URL-decoded as UTF-8, so "a%20b" becomes "a b"; if
								// decoding fails the raw text is shown.
								text = URLDecoder.decode(text, "UTF-8");
							}
							catch (Exception e) {
								Log.e(TAG, e.getMessage(), e);
							}
							((TextView) child).setText(text);
						}
					}
				}
			}
		}
	}
	
	protected void setEventListener(View view) {
		if (view instanceof CompoundButton) {
			CompoundButton compoundButton = (CompoundButton) view;
			// The private field is read by reflection; a default listener is attached only when
			// none is set, so existing handlers are not replaced.
			Object _listener = getFieldObject(compoundButton, "mOnCheckedChangeListener");
			CompoundButton.OnCheckedChangeListener listener = null;
			if (_listener instanceof CompoundButton.OnCheckedChangeListener)
				listener = (CompoundButton.OnCheckedChangeListener) _listener;
			if (listener == null) {
				compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						JSONObject json = new JSONObject();
						try {
							json.put("isChecked", isChecked);
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						HybridActivity.this.fireEvent(buttonView, "OnCheckedChanged", json);
					}
				});
			}
		}
		// Applies to every view, including compound buttons, and again only when no click listener
		// is found.
		View.OnClickListener _listener = getOnClickListener(view);
		if (_listener == null)
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					HybridActivity.this.fireEvent(v, "OnClick", null);
				}
			});
	}
	
	private void changeTheme(View view, String theme) {
		if (view != null) {
			// A view that is both a HybridControl and a ViewGroup is notified and also has its
			// children visited.
			if (view instanceof HybridControl) {
				HybridControl l = (HybridControl) view;
				l.onThemeChanged(this, theme);
			}
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int cnt = viewGroup.getChildCount();
				for (int i = 0; i < cnt; i++) {
					changeTheme(viewGroup.getChildAt(i), theme);
				}
			}
		}
	}
	
	public boolean isCached() {
		return cache;
	}
	public void setCached(boolean cache) {
		this.cache = cache;
	}
	
	/**
	 * Default handler returns null for every action.
	 */
	public Object onMessage(String action, Object object) {
		return null;
	}
		
	public void onReceivedError(final HybridWebView view, int errorCode, final String description, final String failingUrl) {
		final String errorUrl = IntentUtil.getStringProperty(getIntent(), "errorUrl", null);
		if (errorUrl == null || (!errorUrl.startsWith("file://") && !view.isUrlWhiteListed(errorUrl)) || failingUrl.equals(errorUrl)) {
			// For ERROR_HOST_LOOKUP the posted task does nothing, so no error message appears.
			final boolean exit = errorCode != WebViewClient.ERROR_HOST_LOOKUP;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if( exit ){
						if (view != null)
							view.setVisibility(View.GONE);
						if (getHybridView() != null)
							getHybridView().displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
					}
				}
				
			});
		}
		else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (view != null)
						view.showWebPage(errorUrl, false, true, null);
				}
				
			});
		}
	}
	
	/**
	 * Called from onCreate before configuration is applied; the layout and the HYBRID_* ids must
	 * be in place when it returns.
	 */
	public abstract void renderContentView(Bundle savedInstanceState, JSONObject argument);
	
}
