/*
 * Base activity for hybrid pages: it builds a BaseLayout as its content view, inflates a header
 * and footer named in the intent extras, and, when that layout holds a TabBarGroup, places page
 * fragments in it and checks the tab given by "tabbarselected". Most public methods take a JSON
 * string (loading, alert, confirm, login, logout, page opening) and reply through fireEvent or by
 * reloading the hybrid view. Login spans several calls: login stores the callback and a
 * nextAction, then opens the login page with a request code. On RESULT_OK, onActivityResult sets
 * isLoginResultOk, and onResumeFragments then performs the stored nextAction once and clears it. A
 * download receiver, if one is set, is registered in onResume and unregistered in onPause.
 * Subclasses hook in through configTabbar, onSubResume and onSubPause.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.quavatra.android.R;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.common.service.UpdateOnlineService;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.ResUtil;
import com.wellebex.hybrid.widget.BaseLayout;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends
		FragmentActivity {

	private static final String TAG = "BaseFragmentActivity";

	/**
	 * 主要包含底部tabbar，主内容区域是放置fragment
	 * 
	 */
	protected TabBarGroup tabBar;

	/**
	 * 标题栏无左侧按钮时为true
	 */
	protected boolean isCancelFragmentActivity = false;

	/**
	 * 回调方法
	 */
	protected String callback = "";

	/**
	 * Read once when the activity is built; onResume compares it with Constant.ANDROID_SDK_8 to
	 * choose the intent filter for the download receiver.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();

	/**
	 * 初始化方法 子类继承重写，触发事件
	 */
	@Override
	protected void onInitialize() {
		// tabBar is assigned only in manageTabbar during renderContentView, so layouts without a
		// tab host leave it null here.
		if (tabBar != null)
			this.tabBar.show();
	}

	/**
	 * 初始化界面控件容器
	 * actitity
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject jsonobject) {
		// Any exception while the layout is built is caught and only logged when
		// GeneralUtil.isPrintLog allows it, so the activity stays open with a partly built view.
		try {
			BaseLayout contentLayout = new BaseLayout(this);
			this.setContentView(contentLayout);

			contentLayout.getContent().setBackgroundResource(
					R.color.product_bgcolor);

			this.manageHeadAndFoot();

			// The tab bar is set up last, after the content layout exists, because its fragments
			// go into that layout's content container.
			this.manageTabbar(contentLayout, jsonobject);
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
				Log.e(TAG, this.getResources().getString(
						R.string.error_common), e);
			}
		}
	}

	/**
	 * 页面尾部管理
	 * 
	 * @param layout
	 * @param jsonobject
	 * @throws JSONException
	 */
	private void manageTabbar(BaseLayout layout, JSONObject jsonobject)
			throws JSONException {
		// The instanceof test fails for null and for any other view type, so tabBar stays null
		// unless a TabBarGroup has this id, and then the rest of the method does nothing.
		View view = this.findViewById(R.id.hl_hybrid_tab_host);
		if (view != null && view instanceof TabBarGroup) {
			this.tabBar = (TabBarGroup) view;
		}

		if (this.tabBar != null) {
			// Subclasses add their tabs here through configSubBar before the bar is bound to the
			// fragment manager and to the content container id that fragments are placed in.
			this.configTabbar(jsonobject);
			this.tabBar.setup(this.getSupportFragmentManager(), layout
					.getContent().getId());

			// The index arrives as a string that defaults to "0". A value such as "abc" fails to
			// parse, is logged, and tselectedTmp stays 0, so the first tab is checked.
			String tabbarselectedTmp = JsonUtils.getStr(jsonobject,
					"tabbarselected", "0");

			int tselectedTmp = 0;
			try {
				tselectedTmp = Integer.parseInt(tabbarselectedTmp);
			} catch (Exception e) {
				if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
					Log.e(TAG, "异常！默认选择第一个tab", e);
				}
			}
			this.tabBar.setChecked(tselectedTmp);
		}
	}

	/**
	 * 子类继承
	 */
	protected void configTabbar(JSONObject jsonobject) throws JSONException {
	}

	/**
	 * Adds a tab spec with no fragment listener. It dereferences tabBar, so it belongs inside
	 * configTabbar, which runs only after tabBar has been found.
	 */
	protected void configSubBar(PageView pvTmp) {
		this.tabBar.addSpec(pvTmp.getTabViewId(), pvTmp.getFragment(),
				pvTmp.getArguments(), null);
	}

	protected void configSubBar(PageView pvTmp,
			DefaultFragmentListener fragmentListener) {
		this.tabBar.addSpec(pvTmp.getTabViewId(), pvTmp.getFragment(),
				pvTmp.getArguments(), fragmentListener);
	}

	/**
	 * Packs a fragment class, its arguments and the tab view id into a PageView for the
	 * configSubBar overloads.
	 */
	protected PageView getPageView(Bundle bundle, int tabViewId,
			Class<? extends Fragment> fragment) {
		PageView pv = new PageView();
		pv.setArguments(bundle);
		pv.setFragment(fragment);
		pv.setTabViewId(tabViewId);

		return pv;
	}

	/**
	 * 页面头部和尾部管理
	 */
	protected void manageHeadAndFoot() {
		// The extras name layout resources under "hl_key_header" and "hl_key_footer". ResUtil
		// turns each name into an id, and an id of 0 hides that area instead of inflating it. If
		// there are no extras, neither area is inflated or hidden.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			int headerid = ResUtil.getResourceId(this,
					bundle.getString("hl_key_header"));

			if (headerid != 0) {
				this.getLayoutInflater().inflate(headerid, this.getHeader());
			} else {
				this.hideHeader();
			}

			int footerid = ResUtil.getResourceId(this,
					bundle.getString("hl_key_footer"));

			if (footerid != 0) {
				this.getLayoutInflater().inflate(footerid, this.getFooter());
			} else {
				this.hideFooter();
			}
		}
	}

	@Override
	public void onCreateFragment(JSONObject param, Bundle bundle) {
		// returnpageid and pageid (used as the fragment tag) are written to the bundle before the
		// url check, so they are present even when no fragment is created.
		String url = JsonUtils.getStr(param, "startpage");
		String animation = JsonUtils.getStr(param, "animation");
		String returnpageid = JsonUtils.getStr(param, "returnpageid");
		bundle.putString("returnpageid", returnpageid);
		String pageid = JsonUtils.getStr(param, "pageid");
		bundle.putString("hl_key_fragment_tag", pageid);
		// Nothing opens when "startpage" is absent or there is no tab bar. Otherwise the page path
		// is made absolute and passed to the new fragment under "hl_key_url".
		if (url != null) {
			url = getAbsolutePath(url);
			if (this.tabBar != null) {
				bundle.putString("hl_key_url", url);
				if ("right".equals(animation)) {

				}
				// The navigation bar settings go into the same bundle before the tab bar creates
				// the fragment, so the new page starts with its title and buttons.
				this.configNaviBarForWebview(param, bundle);
				this.tabBar.onCreateFragment(bundle, null);
			}
		}
	}

	/**
	 * 默认配置跳转界面标题栏内容
	 * 
	 * @param param
	 */
	protected void configNaviBarForWebview(JSONObject param, Bundle bundle) {

		// Copies navigation bar settings from param keys into bundle keys. The title is stored
		// only when it is non-empty.
		String titleNavi = JsonUtils.getStr(param, "title");

		if (!GeneralUtil.isEmpty(titleNavi)) {
			bundle.putString("title", titleNavi);
		}

		// A marker key holding its own name means the left button is present. An empty string in
		// that key, set below, means it is absent.
		JSONObject naviLeftButtonObject = JsonUtils.getJSON(param, "leftbutton");
		if (naviLeftButtonObject != null) {
			this.isCancelFragmentActivity = false;
			String leftButtonType = JsonUtils.getStr(naviLeftButtonObject,
					"type");
			bundle.putString("navibar_leftbutton", "navibar_leftbutton");
			// For type "more", each sub-button i becomes a nested bundle under the key
			// String.valueOf(i), such as "0" and "1". An entry that is not a JSON object throws,
			// is skipped, and leaves a gap in those keys.
			if ("more".equals(leftButtonType)) {
				Bundle subbuttonsBundle = new Bundle();
				JSONArray subbuttonsJA = JsonUtils.getArray(
						naviLeftButtonObject, "subbuttons");
				for (int i = 0; i < subbuttonsJA.length(); i++) {
					Bundle tmpBundle = new Bundle();
					try {
						JSONObject subbuttonsJO = subbuttonsJA.getJSONObject(i);
						tmpBundle.putString("navibar_leftsubbuttons_title",
								JsonUtils.getStr(subbuttonsJO, "title"));
						tmpBundle.putString("navibar_leftsubbuttons_type",
								JsonUtils.getStr(subbuttonsJO, "type"));
						tmpBundle.putString("navibar_leftsubbuttons_subtype",
								JsonUtils.getStr(subbuttonsJO, "subtype"));
						subbuttonsBundle.putBundle(String.valueOf(i), tmpBundle);
					} catch (JSONException e) {
					}
				}
				bundle.putBundle("navibar_leftsubbuttons", subbuttonsBundle);
			}
			bundle.putString("navibar_leftbutton_title",
					JsonUtils.getStr(naviLeftButtonObject, "title"));
			bundle.putString("navibar_leftbutton_type", leftButtonType);
			bundle.putString("navibar_leftbutton_subtype",
					JsonUtils.getStr(naviLeftButtonObject, "subtype"));
		} else {
			// With no leftbutton object, leftbuttonstatus "show" gives a back button with an empty
			// title. Any other or missing value clears the marker and sets
			// isCancelFragmentActivity to true.
			String leftButtonStatusNavi = JsonUtils.getStr(param,
					"leftbuttonstatus");
			if ("show".equals(leftButtonStatusNavi)) {
				this.isCancelFragmentActivity = false;
				bundle.putString("navibar_leftbutton", "navibar_leftbutton");
				bundle.putString("navibar_leftbutton_title", "");
				bundle.putString("navibar_leftbutton_type", "back");
			} else {
				// 设置关掉对应的去掉FragmentActivity
				this.isCancelFragmentActivity = true;
				bundle.putString("navibar_leftbutton", "");
			}
		}

		// The right button follows the same layout as the left one but has no status fallback:
		// without a rightbutton object, the marker is just emptied.
		JSONObject naviRightButtonObject = JsonUtils.getJSON(param,
				"rightbutton");
		if (naviRightButtonObject != null) {
			bundle.putString("navibar_rightbutton", "navibar_rightbutton");
			String rightButtonType = JsonUtils.getStr(naviRightButtonObject,
					"type");
			if ("more".equals(rightButtonType)) {
				Bundle subbuttonsBundle = new Bundle();
				JSONArray subbuttonsJA = JsonUtils.getArray(
						naviRightButtonObject, "subbuttons");
				for (int i = 0; i < subbuttonsJA.length(); i++) {
					Bundle tmpBundle = new Bundle();
					try {
						JSONObject subbuttonsJO = subbuttonsJA.getJSONObject(i);
						tmpBundle.putString("navibar_rightsubbuttons_title",
								JsonUtils.getStr(subbuttonsJO, "title"));
						tmpBundle.putString("navibar_rightsubbuttons_type",
								JsonUtils.getStr(subbuttonsJO, "type"));
						tmpBundle.putString("navibar_rightsubbuttons_subtype",
								JsonUtils.getStr(subbuttonsJO, "subtype"));
						subbuttonsBundle.putBundle(String.valueOf(i), tmpBundle);
					} catch (JSONException e) {
					}
				}
				bundle.putBundle("navibar_rightsubbuttons", subbuttonsBundle);
			}
			bundle.putString("navibar_rightbutton_title",
					JsonUtils.getStr(naviRightButtonObject, "title"));
			bundle.putString("navibar_rightbutton_type", rightButtonType);
			bundle.putString("navibar_rightbutton_subtype",
					JsonUtils.getStr(naviRightButtonObject, "subtype"));
		} else {
			bundle.putString("navibar_rightbutton", "");
		}
	}

	/*
	 * 按下回退键处理方法
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// No tab bar, or a stack of zero or one pages, leaves nothing to go back to inside the tab
		// bar, so the activity itself finishes.
		if ((tabBar == null) || (tabBar.getStackSize() == 0) || (tabBar.getStackSize() == 1)) {
			this.finish();
			GeneralUtil.outAnim(this);
			return;
		} else {
			back();
			GeneralUtil.outAnim(this);
		}
	}

	/**
	 * 返回上一页面处理方法
	 */
	@Override
	public void back() {
		// Pops with a null page id. back(pageId) passes the given id to the tab bar instead.
		tabBar.onBackPressed(null);
	}

	@Override
	public void back(String pageId) {
		tabBar.onBackPressed(pageId);
	}

	/**
	 * 返回上一页面处理方法
	 */
	public void finishBack() {
		this.finish();
		GeneralUtil.outAnim(this);
	}

	/**
	 * nextAction is stored in CacheUtil before finishing, so the activity resumed next can act on
	 * it; for example, onResume reloads on "refresh". Malformed JSON is logged and the activity
	 * still finishes.
	 */
	public void finishBack(String param) {
		try {
			JSONObject jo = new JSONObject(param);
			String nextAction = JsonUtils.getStr(jo, "nextAction", "");
			CacheUtil.setNextAction(nextAction);
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
				Log.e(TAG, "异常", e);
			}
		}
		this.finish();
		GeneralUtil.outAnim(this);
	}

	/**
	 * 启动loading事件
	 * 
	 * @param param
	 */
	public void startLoading(String param) {
		// paramJo stays null when param is not valid JSON, and the message is then read from that
		// null object.
		JSONObject paramJo = null;
		try {
			paramJo = new JSONObject(param);
		} catch (JSONException e) {
		}
		String message = JsonUtils.getStr(paramJo, "message");
		// An earlier dialog is dismissed first, so stopLoading closes the one left showing.
		stopLoading(param);
		// The new dialog is kept in loadingView, the field that stopLoading dismisses and
		// handleLoading checks.
		loadingView = GeneralUtil.createLoadingView(BaseFragmentActivity.this,
				message);

		loadingView.show();
	}

	/**
	 * 隐藏loading事件
	 * 
	 * @param param
	 */
	public void stopLoading(String param) {
		// param is ignored. Setting the field back to null is how handleLoading knows that no
		// dialog is open.
		if (this.loadingView != null) {
			this.loadingView.dismiss();
			this.loadingView = null;
		}
	}

	public void handleLoading(String param) {
		// Only when no loading dialog is showing does it run cancelRequest() in the page. While
		// the dialog is visible it does nothing.
		if (this.loadingView == null || this.loadingView.isShowing() == false) {
			this.getHybridView().loadUrl("javascript:cancelRequest()");
		}
	}

	/**
	 * 失败情况的事件
	 * 
	 * @param param
	 */
	public void callFailProcess(String param) {
		// Both "code" and "message" are required: getString throws when either is missing, and
		// then the error is only logged and no dialog appears.
		try {
			JSONObject paramObj = new JSONObject(param);
			final String code = paramObj.getString("code");
			String message = paramObj.getString("message");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// This code shows a fixed string resource with a neutral button that only dismisses.
			// Every other code shows the server message and a positive button whose action depends
			// on the code.
			if ("ETS-5BP0001".equals(code)) {
				builder.setMessage(this.getString(R.string.consign_user));
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				builder.setMessage(message);
				// These two codes replace the server message with a fixed message.
				if ("ETS-5BC0231".equals(code) || "ETS-5BC0232".equals(code)) {
					builder.setMessage("该用户已存在，请登录！");
				}
				builder.setPositiveButton(
						this.getResources().getString(R.string.confirm_common),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The session is cleared before login is called with nextAction
								// "refresh", so the page reloads after a later successful login.
								if ("ETS-5BP9951".equals(code)) {
									GeneralUtil.clearState();
									GeneralUtil.logoutInit(BaseFragmentActivity.this);
									login("{'nextAction':'refresh'}");
								} else if ("ETS-5BP0011".equals(code)) {
									// The current tab page is popped before a form page opens in a
									// new page with a hidden left button and a "cancel" right
									// button. If building params throws, openPage receives null.
									back();
									JSONObject params = new JSONObject();
									try {
										params.put("title", "客户信息修改");
										params.put("startpage",
												"setting-account-modify-form.html");
										params.put("leftbuttonstatus", "hidden");
										params.put("tabbarselected", "0");
										JSONObject subRightButton = new JSONObject();
										subRightButton.put("title", "取消");
										subRightButton.put("type", "cancel");
										params.put("rightbutton",
												subRightButton);
									} catch (JSONException e) {
										params = null;
									}

									GeneralUtil.openPage(
											BaseFragmentActivity.this,
											"popNewPage",
											params);
								} else if ("ETS-5BP0010".equals(code)) {
									back();
									JSONObject params = new JSONObject();
									try {
										params.put("title", "风险评估");
										params.put("startpage",
												"setting-risk.html");
										params.put("leftbuttonstatus", "hidden");
										params.put("tabbarselected", "0");
										JSONObject subRightButton = new JSONObject();
										subRightButton.put("title", "取消");
										subRightButton.put("type", "cancel");
										params.put("rightbutton",
												subRightButton);
									} catch (JSONException e) {
										params = null;
									}

									GeneralUtil.openPage(
											BaseFragmentActivity.this,
											"popNewPage",
											params);
								} else if ("ETS-6BP0000".equals(code)
										|| "ETS-5BP0011".equals(code)) {
									// Storing "refresh" makes the next onResume reload the hybrid
									// view.
									CacheUtil.setNextAction("refresh");
								}
							}
						});
			}
			// Not cancelable, so the dialog closes only through its button, which is where the
			// code-specific action runs.
			builder.setCancelable(false);
			builder.show();
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
				Log.e(TAG,
						this.getResources().getString(R.string.error_common), e);
			}
		}
	}

	/**
	 * Goes back through the application core rather than the tab bar stack that back() uses.
	 */
	protected void goBack() {
		HybridApplication.getInstance(this).getCore().back();
	}

	/**
	 * 跳转到登录事件
	 * 
	 * @param param
	 */
	public void login(String param) {
		try {
			JSONObject data = new JSONObject(param);
			// The callback is kept in the field that onResumeFragments fires with loginStatus
			// "true" when nextAction is "js". The request code below is the one onActivityResult
			// checks.
			callback = JsonUtils.getStr(data, "callback");
			String nextAction = JsonUtils.getStr(data, "nextAction");
			CacheUtil.setNextAction(nextAction);
			Bundle bundle = new Bundle();
			bundle.putInt("hl_key_request_code", Constant.REQUESTCODE_LOGIN_BASE);
			GeneralUtil.openPage(this, "login", null,
					bundle);
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
				Log.e(TAG, "异常", e);
			}
			// On malformed JSON the login page is not opened; only a generic error alert is shown.
			GeneralUtil.showAlertDialog(getResources().getString(
					R.string.error_common), this);
		}

	}

	/**
	 * 弹出alert处理事件
	 * 
	 * @param param
	 */
	public void doAlert(String param) {
		// When param is not valid JSON, the alert shows an empty message.
		String message = "";
		try {
			JSONObject jsonObject = new JSONObject(param);

			message = JsonUtils.getStr(jsonObject, "message");
		} catch (JSONException e) {
		}
		GeneralUtil.showAlertDialog(message, this);
	}

	/**
	 * Left null here. It is registered and unregistered only when a subclass has set it.
	 */
	protected BaseDownloadCompleteReceiver receiver = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
		// Above ANDROID_SDK_8 the receiver listens for DownloadManager's download-complete action.
		// Otherwise it is registered with an IntentFilter that lists no actions.
		if (androidSDKVersion > Constant.ANDROID_SDK_8) {
			if (receiver != null) {
				registerReceiver(receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
		} else {
			if (receiver != null) {
				registerReceiver(receiver, new IntentFilter());
			}
		}

		// A stored "refresh" is cleared before the reload so it runs only once. When there is no
		// hybrid view it stays stored.
		if ("refresh".equals(CacheUtil.getNextAction())) {
			if (getHybridView() != null) {
				CacheUtil.setNextAction(null);
				getHybridView().reload();
			}
		}

		// Runs after the base resume work so subclasses see the refreshed state.
		this.onSubResume();
	}

	protected void onSubResume() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
		// Unregisters the same receiver that onResume registered, so registrations stay paired
		// across pause and resume.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		this.onSubPause();
	}

	protected void onSubPause() {

	}

	/**
	 * 登录标志 当登录成功时候，才会处理页面
	 */
	private boolean isLoginResultOk = false;

	/**
	 * Set by loginIntercept and opened by onResumeFragments after a successful login.
	 */
	private JSONObject pageParam;

	private Dialog loadingView;

	/**
	 * Chooses "popNewPage" over "webpage" when the deferred page is opened after login.
	 */
	private boolean isNewWebPage = false;

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Example: loginIntercept with securitylevel "login" and no session calls login, which
		// stores nextAction "startpage". The login page returns RESULT_OK, and here pageParam
		// opens as "popNewPage" when hsnew was "true". Every branch also needs "sessionkey" in the
		// session map.
		if (isLoginResultOk) {
			String nextAction = CacheUtil.getNextAction();
			Map<String, String> sessionMap = CacheUtil.getSessionMap();
			if ("js".equals(nextAction)
					&& sessionMap.containsKey("sessionkey")) {
				JSONObject eventJSONOBJECT = new JSONObject();
				try {
					eventJSONOBJECT.put("loginStatus", "true");
				} catch (JSONException e) {
				}

				BaseFragmentActivity.this.fireEvent(callback, eventJSONOBJECT);
			} else if ("startpage".equals(nextAction)
					&& sessionMap.containsKey("sessionkey")) {
				if (isNewWebPage)
					GeneralUtil.openPage(BaseFragmentActivity.this,
							"popNewPage", pageParam);
				else
					GeneralUtil.openPage(BaseFragmentActivity.this,
							"webpage", pageParam);
			} else if ("refresh".equals(nextAction)
					&& sessionMap.containsKey("sessionkey")) {
				getHybridView().reload();
			} else if ("jump-home".equals(nextAction)
					&& sessionMap.containsKey("sessionkey")) {
				GeneralUtil.openPage(BaseFragmentActivity.this,
						"home", pageParam);
			}
			// The action and the flag are cleared even when no branch matched, so one login result
			// triggers at most one action.
			CacheUtil.setNextAction(null);
			isLoginResultOk = false;
		}
	}

	/**
	 * 恢复实例状态时调用退出系统方法
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored state is not rebuilt; the app exits through exitSystem instead.
		GeneralUtil.exitSystem(BaseFragmentActivity.this);
	}

	/**
	 * 页面加载出错时显示系统错误页面
	 */
	@Override
	public void onReceivedError(HybridWebView view, int errorCode,
			String description, String failingUrl) {
		try {
			// Replaces the failed page in the same web view with the local error page.
			view.loadUrl(GeneralUtil.getAbsolutePath(this,
					"system-error.html"));
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * 登录拦截，用户总模块的公共拦截 其中param： -- template_name:
	 * 自定义页面名称 -- hsnew: 是否新页面打开 -- securitylevel: login时未登录需先登录
	 * 
	 * @param param
	 */
	public void loginIntercept(String param) {
		// When param is not valid JSON, pageParam becomes null, template_name and securitylevel
		// stay "", and the page opens at once with null parameters.
		JSONObject jsonObject = null;
		String hsnew = null;
		String template_name = "";
		String securitylevel = "";
		try {
			jsonObject = new JSONObject(param);
			hsnew = JsonUtils.getStr(jsonObject, "hsnew");
			template_name = JsonUtils.getStr(jsonObject, "template_name");
			securitylevel = JsonUtils.getStr(jsonObject, "securitylevel");
		} catch (JSONException e) {
		}

		this.pageParam = jsonObject;

		if ("true".equals(hsnew)) {
			isNewWebPage = true;
		} else {
			isNewWebPage = false;
		}

		// Redirects to login only when there is no session key and securitylevel is "login".
		// Otherwise a non-empty template_name wins, and hsnew then picks "popNewPage" or
		// "webpage".
		if (!CacheUtil.getSessionMap().containsKey("sessionkey")
				&& "login".equals(securitylevel)) {
			this.login(param);
		} else {
			// 是否新页面打开
			if (isNewWebPage) {
				if (GeneralUtil.isEmpty(template_name))
					GeneralUtil.openPage(BaseFragmentActivity.this,
							"popNewPage", pageParam);
				else {
					GeneralUtil.openPage(BaseFragmentActivity.this,
							template_name, pageParam);
				}
			} else {
				if (GeneralUtil.isEmpty(template_name))
					GeneralUtil.openPage(BaseFragmentActivity.this,
							"webpage", pageParam);
				else {
					GeneralUtil.openPage(BaseFragmentActivity.this,
							template_name, pageParam);
				}
			}
		}
	}

	/**
	 * 退出登录处理方法
	 * 
	 * @param param
	 */
	public void logout(String param) {
		// A parse failure leaves message null. The callback field is overwritten here and fired
		// only from the confirm button.
		String message = null;
		try {
			JSONObject jsonObject = new JSONObject(param);
			message = JsonUtils.getStr(jsonObject, "message");
			callback = JsonUtils.getStr(jsonObject, "callback");
		} catch (Exception e) {
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(
				this.getResources().getString(R.string.confirm_common),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Order: clear the session, notify the other activities, show the success
						// alert, then tell the page that loginStatus is "false".
						dialog.dismiss();
						// 调用登出方法，清理系统缓存
						GeneralUtil.clearState();

						// 通知所有activity退出当前用户
						GeneralUtil.notifyLogout(BaseFragmentActivity.this);

						// 显示处理信息
						GeneralUtil.showAlertDialog(
								BaseFragmentActivity.this.getResources()
										.getString(
												R.string.logoutsuccessful_common),
								BaseFragmentActivity.this);

						// 通知js端登录状态
						JSONObject eventJSONOBJECT = new JSONObject();
						try {
							eventJSONOBJECT.put("loginStatus", "false");
						} catch (Exception e) {

						}
						BaseFragmentActivity.this.fireEvent(callback,
								eventJSONOBJECT);
					}
				});

		builder.setNeutralButton(this.getResources().getString(
				R.string.cancel_common),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only dismisses; the callback is not fired.
						dialog.dismiss();
					}
				});

		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 刷新登录状态
	 */
	public void refreshLoginStatus(String callback) {

		// The callback parameter hides the field of the same name. The page receives loginStatus,
		// channel and version.
		String isLogin = "false";
		if (GeneralUtil.isLogin()) {
			isLogin = "true";
		}

		String version = GeneralUtil.getSysVersion(this);

		String channel = this.getResources().getString(R.string.common_channel);

		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("loginStatus", isLogin);
			eventJSONOBJECT.put("channel", channel);
			eventJSONOBJECT.put("version", version);
		} catch (JSONException e) {
		}

		// 触发js端方法
		this.fireEvent(callback, eventJSONOBJECT);
	}

	/**
	 * 检测更新版本方法
	 */
	public void checkUpdateVersion(String state) {
		// state is ignored, and the update check runs only while the network is connected.
		if (GeneralUtil.isNetConnected(this)) {
			UpdateOnlineService updateOnlineService = new UpdateOnlineService(
					this);
			updateOnlineService.updateSysVersion();
		}
	}

	/**
	 * 重新加载错误时的页面（第三方页面错误刷新处理）
	 */
	public void reloadWebView(String state) {
		// With no stored error URL, it goes back in the web history. Otherwise it reloads that URL
		// against the app_url base, but only while connected, clearing the URL after the attempt.
		// When offline, the URL is kept for a later call.
		String historyErrorUrl = CacheUtil.getHistoryErrorUrl();

		if (GeneralUtil.isEmpty(historyErrorUrl)) {
			getHybridView().backHistory();
		} else {
			if (GeneralUtil.isNetConnected(BaseFragmentActivity.this)) {
				try {
					HybridView hybridView = getHybridView();
					hybridView.setBaseUrl(getResources().getString(
							R.string.app_url));
					hybridView.getWebView().showWebPage(historyErrorUrl, false,
							true, new HashMap<String, String>());
				} catch (Exception e) {
					e.printStackTrace();
				}

				CacheUtil.setHistoryErrorUrl("");
			}
		}
	}

	/**
	 * 接收用户登出的消息
	 * 
	 * @param param
	 */
	public void regUserLogout(String param) {
		// Same cleanup as confirming logout, but with no dialog and no event sent to the page.
		GeneralUtil.clearState();
		GeneralUtil.notifyLogout(this);
	}

	/**
	 * 显示确定取消对话框方法
	 * 
	 * @param param
	 */
	public void doConfirm(String param) {
		// Every field defaults to "". If parsing fails, the callbacks stay null and isEmpty then
		// skips firing them.
		String message = "";
		String jsOkCallback = null;
		String jsCancelCallback = null;
		String jsokArgv = null;
		String jsCancelArgv = null;
		try {
			JSONObject jsonObject = new JSONObject(param);

			message = JsonUtils.getStr(jsonObject, "message", "");
			jsOkCallback = JsonUtils.getStr(jsonObject, "jsOkCallback", "");
			jsCancelCallback = JsonUtils.getStr(jsonObject, "jsCancelCallback",
					"");

			jsokArgv = JsonUtils.getStr(jsonObject, "jsOkArgv", "");
			jsCancelArgv = JsonUtils.getStr(jsonObject, "jsCancelArgv", "");
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
				Log.e(TAG, "", e);
			}
		}

		final String jsOkCallback_final = jsOkCallback;
		final String jsCancelCallback_final = jsCancelCallback;
		final String jsokArgv_final = jsokArgv;
		final String jsCancelArgv_final = jsCancelArgv;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(
				this.getResources().getString(R.string.confirm_common),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (!GeneralUtil.isEmpty(jsOkCallback_final)) {
							JSONObject eventJSONOBJECT = null;
							try {
								// jsOkArgv defaults to "", which fails to parse, so the callback
								// is still fired but with a null event object.
								eventJSONOBJECT = new JSONObject(
										jsokArgv_final);
							} catch (JSONException e) {
								if (GeneralUtil
										.isPrintLog(BaseFragmentActivity.this)) {
									Log.e(TAG, "", e);
								}
							}
							BaseFragmentActivity.this.fireEvent(
									jsOkCallback_final, eventJSONOBJECT);
						}
					}
				});

		builder.setNegativeButton(this.getResources().getString(
				R.string.cancel_common),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (!GeneralUtil.isEmpty(jsCancelCallback_final)) {
							JSONObject eventJSONOBJECT = null;
							try {
								eventJSONOBJECT = new JSONObject(
										jsCancelArgv_final);
							} catch (JSONException e) {
								if (GeneralUtil
										.isPrintLog(BaseFragmentActivity.this)) {
									Log.e(TAG, "", e);
								}
							}
							BaseFragmentActivity.this.fireEvent(
									jsCancelCallback_final, eventJSONOBJECT);
						}
					}
				});

		// The dialog stays cancelable, so dismissing it with the back key fires neither callback.
		builder.show();
	}

	/**
	 * 登录页成功返回时标记登录结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the login request code sets the flag. A cancelled login
		// leaves it false, and onResumeFragments then takes no action.
		if (requestCode == Constant.REQUESTCODE_LOGIN_BASE && resultCode == RESULT_OK) {
			isLoginResultOk = true;
		}
	}

	@Override
	public void onPrepareWebView(WebView webView) {
		super.onPrepareWebView(webView);
		// Every prepared web view gets zoom controls and a wide viewport on top of the base
		// settings.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
	}

	/**
	 * 设置页面事件
	 * 
	 * @param val
	 */
	public void setPageEvents(String val) {
		GeneralUtil.setPageEvents(val);
	}
	/**
	 * 刷新页面
	 * 
	 * @param param
	 */
	public void refreshPage(String param) {
		// param is ignored; the current hybrid view reloads.
		this.getHybridView().reload();
	}
}
