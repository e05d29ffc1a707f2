/*
 * Static helpers shared across the app: string null-handling, dialogs and loading views, server
 * URL building from string resources, page navigation through the hybrid core, cookie and session
 * handling, transition animations, and small JSON bookkeeping. Session state lives in the map from
 * CacheUtil.getSessionMap, which synCookie copies into the WebView cookie store, isLogin reads and
 * clearState empties. Page-step records live in the JSON array from CacheUtil.getPagesEventsJA,
 * which setPageEvents writes and getPageEventsActive reads. Fund data flows through two chained
 * async requests: updateFundinfo fetches the full list and passes it to the database operator,
 * then calls updateFundInc to update net value and daily change for two fund codes.
 */
package com.wellebex.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.widget.CustomProgressDialog;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.hybrid.manager.ActivityManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtil {
	private static final String TAG = "GeneralUtil";

	/**
	 * Whitespace-only counts as empty, so "  " returns true just like null or "".
	 */
	public static boolean isEmpty(String str) {
		return (str == null) || (str.trim().length() == 0);
	}

	/**
	 * Never returns null: null becomes "" and anything else is trimmed, so " a " gives "a".
	 */
	public static String trimNull(String str) {
		String result = "";
		if (str != null) {
			result = str.trim();
		}

		return result;
	}

	/**
	 * Uses isEmpty rather than a null check, so blank input like "   " also yields defaultValue;
	 * otherwise the trimmed string is returned.
	 */
	public static String trimNull(String str, String defaultValue) {
		String result;
		if (GeneralUtil.isEmpty(str)) {
			result = defaultValue;
		} else {
			result = str.trim();
		}

		return result;
	}

	/*****
	 * ********************************通用工具类********************************
	 * ****
	 */
	/**
	 * 
	 * 提示框
	 */
	public static AlertDialog showAlertDialog(String msg, Context context) {
		// Builds, shows and returns a modal prompt with a single confirm button; the title is set
		// on the created dialog rather than on the builder.
		AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context);
		alert_dialog.setMessage(msg);
		alert_dialog.setPositiveButton(context.getResources().getString(
				R.string.confirm_common),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling is the button's only effect, so callers wanting an action on
						// confirm must attach their own listener to the returned dialog.
						dialog.cancel();
					}
				});
		AlertDialog dialog = alert_dialog.create();
		// Touches outside are ignored, so the message must be dismissed through the button or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(context.getResources().getString(
				R.string.prompttitle_common));
		dialog.show();
		return dialog;
	}

	/**
	 * 
	 * 简单的进度显示框
	 */
	public static ProgressDialog showProgressDialog(ProgressDialog pd,
			Context context) {
		// Always creates and shows a new indeterminate dialog with an empty title and a fixed
		// "Loading" message; the back key can cancel it but a touch outside cannot.
		ProgressDialog progressDialog = ProgressDialog.show(context, "",
				"Loading", true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * 
	 * 进度显示框
	 */
	public static ProgressDialog showProgressDialog(ProgressDialog pd, Context context,
			CharSequence title, CharSequence message, boolean indeterminate) {
		// Same cancel rules as the simple overload, but title, message and indeterminate flag come
		// from the caller.
		ProgressDialog progressDialog = ProgressDialog.show(context, title,
				message, indeterminate);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * 
	 * 获取完整的服务器地址
	 */
	public static String getUrl(String remainderUrl, Context context) {
		// Plain concatenation, so remainderUrl must start exactly where the app_url resource ends;
		// no slash is added or removed.
		return context.getResources().getString(R.string.app_url)
				+ remainderUrl;
	}

	/**
	 * 
	 * 获取完整的咨询服务器地址
	 */
	public static String getAdvisoryUrl(String remainderUrl, Context context) {
		// Same concatenation as getUrl but against the advisory_url resource.
		return context.getResources().getString(R.string.advisory_url)
				+ remainderUrl;
	}

	/**
	 * 
	 * 获取完整的文件访问地址
	 */
	public static String getFileAccessUrl(String remainderUrl, Context context) {
		// Uses the same app_url base as getUrl, so both give identical results for the same path.
		return context.getResources().getString(R.string.app_url)
				+ remainderUrl;
	}

	/**
	 * 
	 * 检查网络连接状态
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network record exists; its connected state is not inspected,
		// so any non-null record returns true.
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 显示进度
	 */
	public static Dialog createLoadingView(Context context, String msg) {
		// The dialog is configured but not shown; callers must call show on the result and dismiss
		// it themselves.
		CustomProgressDialog loadingDialog = CustomProgressDialog
				.createDialog(context);
		loadingDialog.setAnimation();
		loadingDialog.setMessage(msg);
		return loadingDialog;
	}

	/**
	 * 
	 * 打开页面
	 */
	public static void openPage(Context context, String templateName,
			JSONObject params) {
		// Delegates to the hybrid core's openPage with the template name and params.
		HybridApplication.getInstance(context).getCore()
				.openPage(templateName, params);
	}

	/**
	 * 
	 * 打开页面
	 */
	public static void openPage(Context context, String templateName,
			JSONObject params, Bundle bundle) {
		// Like the three-argument form but also hands an Android Bundle to the core.
		HybridApplication.getInstance(context).getCore()
				.openPage(templateName, params, bundle);
	}

	/**
	 * 
	 * 页面模板返回
	 */
	public static void back(Context context, String tabID) {
		// Passes tabID straight through to the core's back call.
		HybridApplication.getInstance(context).getCore().back(tabID);
	}

	/**
	 * 
	 * 同步cookie
	 */
	public static void synCookie(Context context) {
		// The sync manager is created first because CookieSyncManager requires createInstance
		// before sync can be called.
		CookieSyncManager csm = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Every existing cookie is dropped first, so after this call the store holds only the
		// session cookie set below.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		String sessionUrl = "";
		String sessionCookie = "";
		Map<String, String> sessionMap = CacheUtil.getSessionMap();
		// Both values are read only when the map has a sessionUrl key; otherwise they keep the
		// initial values assigned above.
		if (sessionMap != null && sessionMap.containsKey("sessionUrl")) {
			sessionUrl = sessionMap.get("sessionUrl");
			sessionCookie = sessionMap.get("sessionCookie");
		}
		// Followed by sync so the cookie is pushed from memory to persistent storage.
		cookieManager.setCookie(sessionUrl, sessionCookie);
		csm.sync();
		if (isPrintLog(context))
			Log.e(TAG, "sessionCookie synced");

	}

	/**
	 * 获取系统版本号
	 * 
	 * @return
	 */
	public static String getSysVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		// Returned unchanged when the package lookup throws, so callers always get a usable
		// default.
		String versionName = "1.0";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取packageName
	 * 
	 * @return
	 */
	public static String getPackageName(Context context) {
		// Looks the app's own package up and returns "" instead of throwing when the lookup fails.
		PackageManager pm = context.getPackageManager();
		String packageName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (NameNotFoundException e) {
		}
		return packageName;
	}

	/**
	 * 获取制定文件名的绝对路径
	 * 
	 * @param filename
	 * @param context
	 * @return
	 */
	public static String getAbsolutePath(Context context, String filename) {
		// Resolution is left to the hybrid application instance.
		return HybridApplication.getInstance(context).getAbsolutePath(filename);
	}

	// 隐藏键盘
	public static void hidekeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requires context to be an Activity with a focused view, since the window token is taken
		// from getCurrentFocus.
		imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 
	 * 通知服务器登出
	 */
	public static void notifyLogout(Context context) {
		// Skipped entirely when offline; the request is fire-and-forget, with no listener reading
		// the server's reply.
		if (GeneralUtil.isNetConnected(context)) {
			BaseAsyncTask logoutAsyncTask = new BaseAsyncTask(context);
			String url = GeneralUtil.getUrl("integrate/logout.json", context);
			logoutAsyncTask.execute("get", url);
		}
	}

	/**
	 * 
	 * 清空session、cache等
	 */
	public static void clearState() {
		// Empties the shared session map in place, which also makes isLogin return false
		// afterwards; the map must not be null here.
		Map<String, String> sessionMap = CacheUtil.getSessionMap();
		sessionMap.clear();
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes WebView cookies too, and a later synCookie has nothing to restore until a new
		// session is stored in the map.
		cookieManager.removeAllCookie();
	}

	/**
	 * 
	 * 获取Android平台SDK版本号
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string, so it is parsed; a non-numeric value leaves the
			// result at 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * 
	 * 通过资源名称查找id
	 */
	public static int getDrawableResourdIdByResourdName(Context context,
			String ResName) {
		// The transparent drawable is the fallback: any reflection failure, such as a name with no
		// matching field, returns it instead of throwing.
		int id = R.drawable.transparent;
		try {
			// Reads the public static int field of R.drawable whose name equals ResName, so
			// "ic_back" finds R.drawable.ic_back.
			java.lang.reflect.Field field = R.drawable.class
					.getField(ResName);
			id = field.getInt(null);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * 
	 * 通过资源名称查找id
	 */
	public static int getLayoutResourdIdByResourdName(Context context,
			String ResName) {
		// -1 signals that no layout field matched ResName, since resource ids are never negative.
		int id = -1;
		try {
			java.lang.reflect.Field field = R.layout.class
					.getField(ResName);
			id = field.getInt(null);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Used when a page opens: applies push_left_in to the incoming page and push_static to the
	 * outgoing one. Like the other transition helpers, context must be an Activity and the call
	 * must come right after startActivity or finish.
	 */
	public static void inAnim(final Context context) {
		leftInTranslateAnim(context);
	}

	/**
	 * Used when a page closes: applies push_static to the page behind and push_right_out to the
	 * closing one.
	 */
	public static void outAnim(final Context context) {
		rightOutTranslateAnim(context);
	}
	
	/**
	 * 从右侧滑入的页面切换动画
	 */
	public static void leftInTranslateAnim(Context context){
		((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_static);
	}
	
	/**
	 * 向右侧滑出的页面切换动画
	 */
	public static void rightOutTranslateAnim(Context context){
		((Activity)context).overridePendingTransition(R.anim.push_static, R.anim.push_right_out);
	}
	
	/**
	 * 动画方式打开页面
	 */
	public static void upInTranslateAnim(Context context){
		((Activity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_static);
	}
	
	/**
	 * 动画方式关闭页面
	 */
	public static void downOutTranslateAnim(Context context){
		((Activity)context).overridePendingTransition(R.anim.push_static, R.anim.push_down_out);
	}
	
	/**
	 * 支持透明度变化的无动画方式
	 * @param context
	 */
	public static void fadeAlphaAnim(final Context context){
		((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * 
	 * 关闭应用程序并清理托管
	 */
	public static void exitSystem(Context context) {

		// 清除本地缓存
		clearState();
		// 通知服务端, 登出系统
		notifyLogout(context);

		// Runs before killProcess because nothing after that call executes in this process.
		MobclickAgent.onKillProcess(context);
		// Ends the app's own process by its pid, skipping normal activity teardown.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 
	 * 加“+”
	 */
	public static String getPlusUpration(String upration) {

		// Input is used as given after the blank check, so "1.25" gives "+1.25%" and "" or null
		// gives "--".
		if (isEmpty(upration)) {
			return "--";
		} else {
			return "+" + upration + "%";
		}
	}

	/**
	 * 
	 * 减“-”
	 */
	public static String getMinusUpration(String upration) {
		// No sign is added, so a value that already carries "-" keeps it: "-0.8" gives "-0.8%".
		if (isEmpty(upration)) {
			return "--";
		} else {
			return upration + "%";
		}
	}

	/**
	 * 
	 * 不加“0”
	 */
	public static String getZeroUpration(String upration) {
		// Same output as getMinusUpration: "0.00" gives "0.00%", blank gives "--".
		if (isEmpty(upration)) {
			return "--";
		} else {
			return upration + "%";
		}
	}

	/**
	 * 
	 * 是否打印log
	 */
	public static boolean isPrintLog(Context context) {
		// Logging switch comes from a string resource; only the exact value "Y" enables it.
		return "Y".equals(context.getResources().getString(
				R.string.isPrintLog)) ? true : false;
	}

	/**
	 * 
	 * 页面初始化
	 */
	public static void logoutInit(Context context) {
		// 清掉之前启动的activity
		ActivityManager.getInstance().clearAllPages();

		// 跳转至首页
		JSONObject params = new JSONObject();
		// If building the params fails, null is passed on and the home page opens without a tab
		// selection.
		try {
			// 打开指定tab标签
			params.put("tabbarselected", "0");
		} catch (JSONException e) {
			params = null;
		}
		// Opens the "home" template with tab 0 selected after all earlier pages have been cleared.
		openPage(context, "home", params);
	}

	/**
	 * 
	 * 检查是否登录
	 */
	public static boolean isLogin() {
		// Login is judged only by a "sessionkey" entry in the session map, not by its value.
		Map<String, String> sessionMap = CacheUtil.getSessionMap();
		return sessionMap.containsKey("sessionkey");
	}

	/**
	 * 获取页面步骤
	 * 
	 * @param pageName
	 * @return
	 */
	public static List<Map<String, String>> getPageEventsActive(String pageName) {

		// ******************************读数据**************************************
		// 获取 页面步骤缓存
		JSONArray pagesEventsJACache = CacheUtil.getPagesEventsJA();

		// Holds at most one map, because the loop stops at the first cached record for pageName.
		List<Map<String, String>> pageEventsList = new ArrayList<Map<String, String>>();
		// ******************************操作数据**************************************
		if (!GeneralUtil.isEmpty(pageName)) {
			// A blank pageName skips the search and returns an empty list.
			JSONObject pageEventsJOCache;
			String eventName;
			String isActive;
			// 查找缓存中该页面的步骤记录
			for (int i = 0; i < pagesEventsJACache.length(); i++) {
				// A malformed record is skipped through the empty catch and the search continues
				// with the next one.
				try {
					// 页面模板步骤转json（缓存中获取）
					pageEventsJOCache = pagesEventsJACache.getJSONObject(i);
					// 缓存中的页面模板名称
					String pageNameJoCache = JsonUtils.getStr(pageEventsJOCache,
							"pageName");
					// 缓存中步骤数组
					JSONArray pageEventsJACache = JsonUtils.getArray(
							pageEventsJOCache, "pageEvents");
					// 缓存中存在该步骤页面记录时取出
					if (pageName.equals(pageNameJoCache)) {
						// One map is reused for every active event, so each active event
						// overwrites the previous keys and only the last remains; if no event is
						// active the map stays empty but is still added. For events [e1 true, e2
						// false, e3 true] the result is one map with eventName "e3".
						Map<String, String> pageEventsMap = new HashMap<String, String>();
						pageEventsMap.clear();
						for (int j = 0; j < pageEventsJACache.length(); j++) {
							// 获取该步骤
							JSONObject pageeventsJO = pageEventsJACache
									.getJSONObject(j);
							// 外层jo转步骤 获取步骤名称eventName
							eventName = JsonUtils.getStr(pageeventsJO,
									"eventName");
							// 获取是否完成
							isActive = JsonUtils
									.getStr(pageeventsJO, "isActive");
							// isActive is compared as a string, so only the exact text "true"
							// counts.
							if ("true".equals(isActive)) {
								pageEventsMap.put("pageName", pageName);
								pageEventsMap.put("eventName", eventName);
								pageEventsMap.put("isActive", isActive);
							}
						}
						pageEventsList.add(pageEventsMap);
						break;
					}
				} catch (JSONException e) {
				}
			}
		}

		return pageEventsList;
	}

	/**
	 * 设置页面步骤
	 * 
	 * @param pageName
	 *            页面模板名称
	 * @param eventName
	 *            步骤名称
	 * @param isActive
	 *            是否完成设置
	 * @return
	 */
	public static String setPageJson(String pageName, String eventName,
			String isActive) {
		// Values are inserted as-is without escaping, so they must not contain quotes or
		// backslashes for the result to parse; ("p1","e1","true") yields
		// {"pageName":"p1","pageEvents":[{"eventName":"e1","isActive":"true"}]}, the format
		// setPageEvents reads.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{").append("\"pageName\":").append("\"" + pageName)
				.append("\",").append("\"pageEvents\":").append("[")
				.append("{").append("\"eventName\":")
				.append("\"" + eventName).append("\",")
				.append("\"isActive\":").append("\"" + isActive)
				.append("\"").append("}").append("]").append("}");
		return buffer.toString();
	}

	/**
	 * 设置页面步骤
	 * 
	 * 
	 * <pre>
	 * {
	 * 	&quot;pageName&quot;:&quot;pageN&quot;,
	 * 	&quot;pageEvents&quot;:[
	 * 		{
	 * 			&quot;eventName&quot;:&quot;eventN&quot;,
	 * 			&quot;isActive&quot;:&quot;false&quot; 
	 * 			&quot;isActive&quot;:&quot;true&quot;
	 * 		}
	 * 	]
	 * }
	 * </pre>
	 * 
	 * @param json
	 */
	public static void setPageEvents(String json) {
		JSONObject joReq = null;
		String pageNameReq = "";
		JSONArray pageEventsJAReq = null;
		// A parse failure leaves joReq and pageEventsJAReq null and pageNameReq empty, in which
		// case no new record is appended below.
		try {
			// 变量json
			joReq = new JSONObject(json);
			pageNameReq = JsonUtils.getStr(joReq, "pageName");
			pageEventsJAReq = JsonUtils.getArray(joReq, "pageEvents");
		} catch (JSONException e) {

		}
		// ******************************读数据**************************************
		// 获取 页面步骤缓存
		JSONArray pagesEventsJACache = CacheUtil.getPagesEventsJA();

		// ******************************操作数据**************************************

		JSONObject pageEventsJOCache;
		// Merges the request into the cached array in place: a record with the same pageName gets
		// its events updated or appended, and otherwise the whole request object is added as a new
		// record.
		String pageNameJoCache;
		JSONArray pageEventsJACache;
		// 缓存中是否存在该页面模板json
		boolean isCacheExitPageJo = false;
		// 缓存中存在该步骤页面记录，存在取出，不存在新增
		for (int i = 0; i < pagesEventsJACache.length(); i++) {
			try {
				// 页面模板步骤转json（缓存中获取）
				pageEventsJOCache = pagesEventsJACache.getJSONObject(i);
				// 缓存中的页面模板名称
				pageNameJoCache = JsonUtils.getStr(pageEventsJOCache,
						"pageName");
				// 缓存中步骤数组
				pageEventsJACache = JsonUtils.getArray(pageEventsJOCache,
						"pageEvents");
				// 缓存中存在该步骤页面记录，存在取出，不存在新增
				if (pageNameReq.equals(pageNameJoCache)) {
					/*
					 * 遍历请求json中的步骤值，写入缓存json中 1、 缓存中存在该步骤对应的符步骤，修改步骤 2、
					 * 缓存中不存在该步骤对应的符步骤，新增步骤
					 */

					boolean isCacheExistPageEvent = false;
					// Each request event is merged separately; the flag is passed by value, so
					// every call starts from false.
					for (int j = 0; j < pageEventsJAReq.length(); j++) {
						setPageEvent(pageEventsJAReq, pageEventsJACache,
								isCacheExistPageEvent, j);
					}
					// Marks the page as found so the request object is not appended again, and
					// break limits the merge to the first matching record.
					isCacheExitPageJo = true;
					break;
				}
			} catch (JSONException e) {

			}
		}
		// Only reached as a new record when no cached record had this pageName.
		if (!isCacheExitPageJo) {
			// 缓存中不存在该页面模板json时新建，并设置值
			if (joReq != null)
				pagesEventsJACache.put(joReq);
		}
	}

	/**
	 * @param pageEventsJAReq
	 *            请求json中的步骤值
	 * @param pageEventsJACache
	 *            缓存json中的步骤值
	 * @param isCacheExistPageEvent
	 *            缓存中 是否存在 当前步骤
	 * @param j
	 *            步骤标识符
	 */
	private static void setPageEvent(JSONArray pageEventsJAReq,
			JSONArray pageEventsJACache, boolean isCacheExistPageEvent, int j) {
		// Looks for a cached event with the same eventName; a match only has its isActive
		// replaced, otherwise the request event object itself is appended. With cache [e1 false]
		// and request [e1 true, e2 true] the cache becomes [e1 true, e2 true].
		JSONObject pageEventsJOReq;
		String eventNameReq;
		String isActiveReq;
		JSONObject pageEventsJOCache;
		String eventNameCache;
		// A JSON error on event j is swallowed, so the caller's loop still merges the remaining
		// events.
		try {
			// 步骤值的json
			pageEventsJOReq = pageEventsJAReq.getJSONObject(j);
			// 步骤名称
			eventNameReq = JsonUtils.getStr(pageEventsJOReq, "eventName");
			// 步骤开关
			isActiveReq = JsonUtils.getStr(pageEventsJOReq, "isActive");

			// 遍历缓存json中的步骤值
			for (int k = 0; k < pageEventsJACache.length(); k++) {
				// 步骤值的json
				pageEventsJOCache = pageEventsJACache.getJSONObject(k);
				// 步骤名称
				eventNameCache = JsonUtils
						.getStr(pageEventsJOCache, "eventName");

				// If names repeat, only the first cached event with this name is updated.
				if (eventNameReq.equals(eventNameCache)) {
					// 修改步骤对应的步骤值
					pageEventsJOCache.put("isActive", isActiveReq);
					isCacheExistPageEvent = true;
					break;
				}
			}
			if (!isCacheExistPageEvent) {
				pageEventsJACache.put(pageEventsJOReq);// 新增对应步骤
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 检查是否使用https连接
	 * 
	 * @return
	 */
	public static boolean isSupportSSL(Context context) {
		// Like isPrintLog, https support is on only when the resource text is exactly "Y".
		return "Y".equals(context.getResources()
				.getString(R.string.isSupportSSL)) ? true : false;
	}

	/**
	 * 
	 * 更新基金信息表
	 */
	public static void updateFundinfo(final Context context) {

		// The task is created first so the listener can read its result once the request finishes.
		BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(context);
		fundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {
				try {
					// Runtime errors while parsing or storing are caught here and only logged when
					// logging is on.
					downloadFundInfoData(context, fundInfoAsyncTask);
				} catch (Exception e) {
					if (isPrintLog(context))
						Log.e(TAG, "", e);
				}

			}

		});
		// The channel from the common_channel resource is appended as a query parameter, giving
		// product/fundinfolist.json?channel=<value> on the app_url base.
		String url = GeneralUtil
				.getUrl(
						"product/fundinfolist.json?channel="
								+ context.getResources().getString(
										R.string.common_channel), context);
		fundInfoAsyncTask.execute("get", url);
	}

	/**
	 * Builds one FundInfo per list entry, passes the list to
	 * AllFundInfoDBOperator.updateAllFundInfo, then starts updateFundInc; on an empty result, a
	 * failed response or bad JSON it only logs and writes nothing.
	 */
	private static void downloadFundInfoData(Context context,
			BaseAsyncTask fundInfoAsyncTask) {
		ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
		String result = fundInfoAsyncTask.getAsyncTaskResult();
		if (isEmpty(result)) {
			if (isPrintLog(context))
				Log.i(TAG, "结果集为空");
		} else {
			try {
				JSONObject result_json = new JSONObject(result);
				String successful = JsonUtils.getStr(result_json, "successful");
				if ("true".equals(successful)) {
					JSONObject results = JsonUtils.getJSON(result_json,
							"results");

					String allfundtype = JsonUtils.getStr(results,
							"all-values");
					// The pipe is escaped because split takes a regex; the index of each type in
					// this array becomes its sort order.
					String[] allfundtypeArray = allfundtype.split("\\|");

					JSONObject fundInfoListObject = JsonUtils.getJSON(results,
							"returnlist");
					JSONArray fundInfoListArray = JsonUtils.getArray(
							fundInfoListObject, "list");

					for (int i = 0; i < fundInfoListArray.length(); i++) {
						JSONObject fundInfoJsonObject = fundInfoListArray
								.getJSONObject(i);
						// 基金类型
						// 返回数据里面基金类型前面有空格，因此替换掉空格再保存
						String fundtype = GeneralUtil.trimNull(
								JsonUtils.getStr(fundInfoJsonObject, "fundtype"))
								.replaceAll(" ", "");
						FundInfo fundInfo = new FundInfo();

						fundInfo.setFundcode(JsonUtils.getStr(
								fundInfoJsonObject, "fundcode"));// 基金代码
						fundInfo.setFundname(JsonUtils.getStr(
								fundInfoJsonObject, "fundname"));// 基金名称
						fundInfo.setFirstletter(FirstLetterExtractionUtil
								.cn2py(JsonUtils.getStr(fundInfoJsonObject,
										"fundname")));// 基金名称的首字母
						fundInfo.setFundtype(fundtype);// 基金类型

						fundInfo.setFundflag(JsonUtils.getStr(
								fundInfoJsonObject, "fundflag"));
						fundInfo.setNetvalue(JsonUtils.getStr(
								fundInfoJsonObject, "netvalue"));// 基金净值
						fundInfo.setNevdate(JsonUtils.getStr(
								fundInfoJsonObject, "netdate"));// 基金净值日期
						// An empty dayinc is stored as "0.00" so the change always has a number to
						// show.
						fundInfo.setUpration("".equals(JsonUtils.getStr(
								fundInfoJsonObject, "dayinc")) ? "0.00"
								: JsonUtils.getStr(fundInfoJsonObject, "dayinc"));// 涨幅率

						fundInfo.setTotalnetvalue(JsonUtils.getStr(
								fundInfoJsonObject, "totalnetvalue"));// 累计净值

						fundInfo.setIncomeratio(JsonUtils.getStr(
								fundInfoJsonObject, "incomeratio"));
						fundInfo.setIncomeunit(JsonUtils.getStr(
								fundInfoJsonObject, "incomeunit"));

						fundInfo.setBuybusin(JsonUtils.getStr(
								fundInfoJsonObject, "buybusin"));
						fundInfo.setFixedinvestment(JsonUtils.getStr(
								fundInfoJsonObject, "fixedinvestment"));
						fundInfo.setSharetype(JsonUtils.getStr(
								fundInfoJsonObject, "sharetype"));
						fundInfo.setFundrisklevel(JsonUtils.getStr(
								fundInfoJsonObject, "fundrisklevel"));
						fundInfo.setFundStatus(JsonUtils.getStr(
								fundInfoJsonObject, "status"));
						// Spaces are stripped on both sides before comparing: with all-values
						// "stock| bond", a fundtype of " bond" matches index 1 and gets order "1";
						// a type not listed leaves the order unset.
						for (int j = 0; j < allfundtypeArray.length; j++) {
							if (fundtype
									.equals(GeneralUtil.trimNull(
											allfundtypeArray[j]).replaceAll(" ",
											""))) {
								fundInfo.setFundOrderNo(String.valueOf(j));
								break;
							}
						}
						// 将该实体类添加至list中
						fundList.add(fundInfo);
					}
					AllFundInfoDBOperator
							.updateAllFundInfo(context, fundList);
					// Called only after updateAllFundInfo has returned, so the income request
					// follows the full list update.
					updateFundInc(context);
				} else if ("false".equals(successful)) {
					if (isPrintLog(context))
						Log.e(TAG, "successful:false,msg:"
								+ JsonUtils.getStr(result_json, "message"));
				} else {
					if (isPrintLog(context))
						Log.e(TAG, "未知错误");
				}
			} catch (JSONException e) {
				if (isPrintLog(context))
					Log.e(TAG, "json异常", e);
			}
		}
	}


	/**
	 * 
	 * 更新货币基金收益信息都新表
	 */
	public static void updateFundInc(final Context context) {
		// Same listener pattern as updateFundinfo: downloadFundIncData reads this task's result
		// when it completes.
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(context);
		baseAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			@Override
			public void onReturnAsyncTaskResult() {
				
				try {
					
					downloadFundIncData(context, baseAsyncTask);
				} catch (Exception e) {
					if (isPrintLog(context))
						Log.e(TAG, "", e);
				}
			}
		});
		String url = getUrl("product/fundprofit.json", context);
		
		baseAsyncTask.execute("get", url);
	}

	/**
	 * Only entries whose fundcode is one of the two codes checked below are written, each through
	 * updateFundIncByFundCode with its net value, date and daily change; other entries are
	 * ignored.
	 */
	private static void downloadFundIncData(Context context,
			BaseAsyncTask baseAsyncTask) {
		String result = baseAsyncTask.getAsyncTaskResult();
		if (isEmpty(result)) {
			if (isPrintLog(context))
				Log.i(TAG, "结果集为空");
		} else {
			try {
				JSONObject result_json = new JSONObject(result);
				String successful = JsonUtils.getStr(result_json, "successful");

				if ("true".equals(successful)) {
					JSONObject results = JsonUtils.getJSON(result_json,
							"results");

					JSONObject fundIncListObject = JsonUtils.getJSON(results,
							"fundProfitList");
					JSONArray fundIncListArray = JsonUtils.getArray(
							fundIncListObject, "list");

					for (int i = 0; i < fundIncListArray.length(); i++) {
						JSONObject fundIncJsonObject = fundIncListArray
								.getJSONObject(i);
						String fundCode = JsonUtils.getStr(fundIncJsonObject,
								"fundcode");

						if ("519994".equals(fundCode)
								|| "519996".equals(fundCode)) {
							FundInfo fundInfo = new FundInfo();
							fundInfo.setFundcode(fundCode);
							fundInfo.setNetvalue(JsonUtils.getStr(
									fundIncJsonObject, "netvalue"));
							fundInfo.setNevdate(JsonUtils.getStr(
									fundIncJsonObject, "date"));
							// An empty dailyinc becomes "0.00", the same default used for the full
							// list.
							fundInfo.setUpration("".equals(JsonUtils.getStr(
									fundIncJsonObject, "dailyinc")) ? "0.00"
									: JsonUtils.getStr(fundIncJsonObject,
											"dailyinc"));

							AllFundInfoDBOperator.updateFundIncByFundCode(
									context, fundInfo);
						}
					}
				} else if ("false".equals(successful)) {
					if (isPrintLog(context))
						Log.e(TAG, "successful:false,msg:"
								+ JsonUtils.getStr(result_json, "message"));
				} else {
					if (isPrintLog(context))
						Log.e(TAG, "未知错误");
				}
			} catch (JSONException e) {
				if (isPrintLog(context))
					Log.e(TAG, "json异常", e);
			}
		}
	}
}
