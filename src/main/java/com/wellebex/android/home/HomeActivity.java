/*
 * Drives the home screen: it shows the yield of a money fund and, while the user is logged in,
 * account assets and user details, all loaded through BaseAsyncTask requests whose callbacks fill
 * the views. When the content view is rendered, a fund-code query runs; its list goes through
 * myHandler, which sets moneyFundCode, starts the fund-detail query for the yield views and caches
 * a quoted code list. Menu buttons build JSON page parameters and either open the page or, when
 * logged out, open login carrying those parameters. onActivityResult records a successful login,
 * and the next onSubResume reopens the requested page. While logged in, each resume runs two share
 * queries that share queryCount and the capital fields, with setAsset showing the figures once
 * both have answered.
 */
package com.wellebex.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseDownloadCompleteReceiver;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.service.UpdateOnlineService;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "HomeViewActivity";

	// 现金宝
	private RadioButton home_xjb_btn;

	// 基金申购
	private RadioButton home_tradebuy_btn;

	// 基金产品
	private RadioButton home_product_btn;

	// 信用卡
	private RadioButton home_card_btn;

	// 账户查询
	private RadioButton home_accountQuery_btn;

	// 账户设置
	private RadioButton home_accountSetting_btn;

	// 预期年收益率
	private TextView fund_pre;
	/**
	 * Filled by getFundDetail: account_date gets the netdate of the first detail entry, and beishu
	 * gets that entry's percent yield divided by 0.35.
	 */
	private TextView account_date;
	private TextView beishu;

	/**
	 * Made visible only while GeneralUtil.isLogin() is true, and hidden otherwise, on every
	 * onSubResume.
	 */
	private LinearLayout account_detail_layout;
	// 用户名
	private TextView account_name;
	// 电话号
	private TextView account_phone;
	// 总资产
	private TextView account_totalMoney;
	// 现金宝
	private TextView account_xjbMoney;
	// 其他
	private TextView account_elseMoney;

	/**
	 * Set by onActivityResult after a successful login, together with pageParams (the returned
	 * jsonStr extra); onSubResume consumes and clears both, so a stored page opens once.
	 */
	private boolean isLoginResultOk = false;
	private String pageParams = "";

	/**
	 * Default code for the asset exclusion in getTotalCapital until the fund code query replaces it.
	 */
	private String moneyFundCode = "519999";

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject pageData) {
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.home_activity_layout);
		try {
			// A failure inside init is only logged, so any views bound after the failing step stay
			// null.
			init();
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// receiver is a field inherited from BaseActivity.
		receiver = new BaseDownloadCompleteReceiver();
		update();
		home_xjb_btn = (RadioButton) findViewById(R.id.home_xjb_btn);
		home_xjb_btn.setOnClickListener(this);

		home_tradebuy_btn = (RadioButton) findViewById(R.id.home_tradebuy_btn);
		home_tradebuy_btn.setOnClickListener(this);

		home_product_btn = (RadioButton) findViewById(R.id.home_product_btn);
		home_product_btn.setOnClickListener(this);

		home_card_btn = (RadioButton) findViewById(R.id.home_card_btn);
		home_card_btn.setOnClickListener(this);

		home_accountQuery_btn = (RadioButton) findViewById(R.id.home_accountQuery_btn);
		home_accountQuery_btn.setOnClickListener(this);

		home_accountSetting_btn = (RadioButton) findViewById(R.id.home_accountSetting_btn);
		home_accountSetting_btn.setOnClickListener(this);

		fund_pre = (TextView) findViewById(R.id.fund_pre);
		account_date = (TextView) findViewById(R.id.account_date);

		beishu = (TextView) findViewById(R.id.beishu);

		// The fund query runs asynchronously; its callbacks write only to fund_pre, account_date
		// and beishu, which are already bound above.
		dataShow();

		account_detail_layout = (LinearLayout) findViewById(R.id.account_detail_layout);

		account_name = (TextView) findViewById(R.id.account_name);
		account_phone = (TextView) findViewById(R.id.account_phone);
		account_totalMoney = (TextView) findViewById(R.id.account_totalMoney);
		account_xjbMoney = (TextView) findViewById(R.id.account_xjbMoney);
		account_elseMoney = (TextView) findViewById(R.id.account_elseMoney);
	}

	private void dataShow() {
		/**
		 * 从网络获取数据
		 */
		if (GeneralUtil.isNetConnected(this)) {
			// When offline, only a toast is shown, and the fund views keep their layout text.
			getFundCode();
		} else {
			Toast.makeText(HomeActivity.this, "请确认网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取现金宝代码
	 */
	private void getFundCode() {

		final BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(this);
		fundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {

				try {
					getNetFundCode(fundInfoAsyncTask);
				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(HomeActivity.this)) {
						Log.e(TAG, "", e);
					}
				}

			}
		});

		// The response reaches onReturnAsyncTaskResult above, which passes the task to
		// getNetFundCode to read the result.
		String url = GeneralUtil.getUrl("product/moneyfundquery.json", this);
		fundInfoAsyncTask.execute("get", url);
	}

	/**
	 * 处理基金代码查询结果
	 * 
	 * @param fundInfoAsyncTask
	 */
	private void getNetFundCode(BaseAsyncTask fundInfoAsyncTask) {

		String result = fundInfoAsyncTask.getAsyncTaskResult();
		// On an empty result nothing is posted, so moneyFundCode keeps its default and no code
		// list is cached.
		if (GeneralUtil.isEmpty(result)) {
			if (GeneralUtil.isPrintLog(HomeActivity.this)) {
				Log.i(TAG, "结果集为空");
			}
			return;
		}
		JSONObject result_json;
		try {
			result_json = new JSONObject(result);
			String successful = JsonUtils.getStr(result_json, "successful");
			if ("true".equals(successful)) {
				// The list sits at results.fundList.list in the response.
				JSONArray list = JsonUtils.getArray(JsonUtils.getJSON(JsonUtils.getJSON(result_json, "results"), "fundList"), "list");

				// 发送网络数据到消息队列
				Message msg = new Message();
				// The list is handed to myHandler instead of being used here; the Handler was
				// built without a looper argument while the activity was being constructed, so
				// handleMessage runs on that thread.
				msg.obj = list;
				myHandler.sendMessage(msg);

			} else if ("false".equals(successful)) {
				if (GeneralUtil.isPrintLog(HomeActivity.this)) {
					Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
				}
			} else {
				if (GeneralUtil.isPrintLog(HomeActivity.this)) {
					Log.e(TAG, "未知错误");
				}
			}

		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(HomeActivity.this)) {
				Log.e(TAG, "json异常", e);
			}
		}
	}

	/**
	 * Receives the fund list from getNetFundCode, then starts the detail query and caches the
	 * codes for other screens.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				JSONArray list = (JSONArray) msg.obj;
				// The first entry's fundcode replaces the default; getFundDetail and the exclusion
				// test in getTotalCapital use it. An empty list makes getJSONObject(0) throw a
				// JSONException, which is caught below, so nothing further happens.
				moneyFundCode = JsonUtils.getStr(list.getJSONObject(0), "fundcode");
				getFundDetail(moneyFundCode);

				// Builds a quoted list. For codes A and B, the builder goes "'" then "'A','" then
				// "'A','B','", and the trailing two characters are trimmed to give "'A','B'".
				StringBuilder fundCodes = new StringBuilder("'");
				for (int i = 0; i < list.length(); i++) {
					fundCodes.append(JsonUtils.getStr(list.getJSONObject(i), "fundcode"));
					fundCodes.append("','");
				}
				// With no entries the builder holds only "'" (length 1), so no trimming happens.
				if (fundCodes.length() > 2) {
					fundCodes.delete(fundCodes.length() - 2, fundCodes.length());
				}
				CacheUtil.setMoneyFundCode(fundCodes.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 查询现金宝基金详情
	 * 
	 * @param fundcode
	 */
	private void getFundDetail(String fundcode) {

		final BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(this);
		fundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {

				try {
					String result = fundInfoAsyncTask.getAsyncTaskResult();
					if (GeneralUtil.isEmpty(result)) {
						if (GeneralUtil.isPrintLog(HomeActivity.this)) {
							Log.i(TAG, "结果集为空");
						}
						return;
					}
					JSONObject result_json;
					result_json = new JSONObject(result);
					String successful = JsonUtils.getStr(result_json, "successful");
					String message = JsonUtils.getStr(result_json, "message");
					if ("true".equals(successful)) {
						// getJSONArray throws when results.returnlist has no list; the outer catch
						// logs it, and the views stay unchanged.
						JSONArray list = JsonUtils.getJSON(JsonUtils.getJSON(result_json, "results"), "returnlist").getJSONArray("list");
						// A stored incomeratio of 0.0245 becomes 2.45 as a float; when the key is
						// missing, the default 0 gives 0.
						Float incomeratio = JsonUtils.getFloat(list.getJSONObject(0), "incomeratio", 0f) * 100;

						fund_pre.setText(ArithUtil.formatCustomDecimal(incomeratio, 3) + "");
						account_date.setText(list.getJSONObject(0).getString("netdate") + "");
						// Using the example above, 2.45 / 0.35 = 7, which is formatted with 0
						// passed as the second argument.
						beishu.setText(ArithUtil.formatCustomDecimal(incomeratio / 0.35f, 0) + "");
					} else {
						// Any result other than "true", including a missing flag, shows the server
						// message in a dialog.
						GeneralUtil.showAlertDialog(message, HomeActivity.this);
						if (GeneralUtil.isPrintLog(HomeActivity.this)) {
							Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
						}
					}

				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(HomeActivity.this)) {
						Log.e(TAG, "", e);
					}
				}

			}
		});
		// The fund code is appended to the query string as it is, with no encoding.
		String url = GeneralUtil.getUrl("product/funddetail.json?fundcode=" + fundcode, this);
		fundInfoAsyncTask.execute("get", url);
	}

	@Override
	public void onClick(View v) {
		// The page descriptors below use single-quoted strings, which org.json's JSONObject parser
		// accepts.
		String json = "";
		switch (v.getId()) {
		// 现金宝
		case R.id.home_xjb_btn:
			// A session custRole of "A" gets the consign_user alert instead of the page; product,
			// account query and account setting skip this check.
			if ("A".equals(CacheUtil.getSessionMap().get("custRole"))) {
				GeneralUtil.showAlertDialog(getString(R.string.consign_user), this);
			} else {
				clickXjbMenu();
			}
			break;
		// 基金申购
		case R.id.home_tradebuy_btn:
			json = "{'title': '基金交易','startpage':'trade-index.html','hsnew':'true','leftbuttonstatus':'show','rightbutton':{'title':'取消','type':'cancel'}}";
			try {
				if ("A".equals(CacheUtil.getSessionMap().get("custRole"))) {
					GeneralUtil.showAlertDialog(getString(R.string.consign_user), this);
				} else {
					clickButton(new JSONObject(json));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// 基金产品
		case R.id.home_product_btn:
			json = "{'title': '宏远产品','locationpageid':'index','template_name':'fundproductlist'}";
			// This descriptor carries template_name, so openNativePage opens the fundproductlist
			// template instead of popNewPage.
			openNativePage(json);

			break;
		// 信用卡
		case R.id.home_card_btn:
			if ("A".equals(CacheUtil.getSessionMap().get("custRole"))) {
				GeneralUtil.showAlertDialog(getString(R.string.consign_user), this);
			} else {
				clickRepayCardMenu();
			}
			break;
		// 账户查询
		case R.id.home_accountQuery_btn:
			json = "{'title': '账户查询','startpage':'query-account-index.html','hsnew':'true','leftbuttonstatus':'show','rightbutton':{'title':'取消','type':'cancel'}}";
			try {
				clickButton(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 账户设置
		case R.id.home_accountSetting_btn:
			json = "{'title': '账户设置','startpage':'setting-index.html','hsnew':'true','leftbuttonstatus':'show','rightbutton':{'title':'取消','type':'cancel'}}";
			// There is no template_name here, so openNativePage falls back to popNewPage.
			openNativePage(json);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the same descriptor shape as the literal JSON in onClick, plus tabbarselected "0".
	 */
	public void clickXjbMenu() {
		JSONObject params = new JSONObject();
		try {
			params.put("title", "现金宝");
			// 登陆成功后打开页面页面
			params.put("startpage", "trade-money-index.html");
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "show");
			params.put("tabbarselected", "0");

			JSONObject subRightButton = new JSONObject();
			subRightButton.put("title", "取消");
			subRightButton.put("type", "cancel");
			params.put("rightbutton", subRightButton);
		} catch (JSONException e) {
			// On failure, params becomes null; clickButton then does nothing when logged out, and
			// passes null to openPage when logged in.
			params = null;
		}
		clickButton(params);
	}

	public void clickRepayCardMenu() {
		JSONObject params = new JSONObject();
		try {
			params.put("title", "信用卡");
			// 登陆成功后打开页面页面
			params.put("startpage", "account-repaycardQuery-list.html");
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "show");
			params.put("tabbarselected", "0");

			JSONObject subRightButton = new JSONObject();
			subRightButton.put("title", "取消");
			subRightButton.put("type", "cancel");
			params.put("rightbutton", subRightButton);
		} catch (JSONException e) {
			params = null;
		}
		clickButton(params);
	}

	/**
	 * 判断用户是否已经登陆 若已经登陆打开登陆成功后的页面 如果没有登陆，打开登录窗口
	 * 
	 * @param params
	 */
	private void clickButton(JSONObject params) {
		// When logged out, the page descriptor travels to the login screen so it can be opened
		// after login succeeds.
		if (!GeneralUtil.isLogin()) {
			if (params != null) {
				login(params.toString());
			}
		} else {
			GeneralUtil.openPage(this, "popNewPage", params);
		}
	}

	/**
	 * 登录窗口
	 * 
	 * @param params
	 */
	private void login(String params) {

		Bundle bundle = new Bundle();
		// 登陆统一key
		bundle.putInt("hl_key_request_code", Constant.REQUESTCODE_LOGIN_HOME);
		// onActivityResult reads the jsonStr extra from the returned data and stores it as
		// pageParams.
		bundle.putString("jsonStr", params);
		GeneralUtil.openPage(this, "login", null, bundle);

	}

	private void update() {
		if (GeneralUtil.isNetConnected(this)) {
			// 用户进入系统后更新基金信息
			GeneralUtil.updateFundinfo(HomeActivity.this);
			// 手机升级
			UpdateOnlineService updateOnlineService = new UpdateOnlineService(HomeActivity.this);
			// The update checks run only when a network connection exists; otherwise they are
			// skipped without notice.
			updateOnlineService.updateSysVersion();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes store jsonStr and set isLoginResultOk; only the quick-cash code also
		// fires the "$.isLogin" event.
		if (Constant.REQUESTCODE_QUICKCASH_HOME == requestCode) {
			if (Activity.RESULT_OK == resultCode) {

				JSONObject eventJSONOBJECT = new JSONObject();
				try {
					eventJSONOBJECT.put("isLogin", "true");
					fireEvent("$.isLogin", eventJSONOBJECT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isLoginResultOk = true;
				Bundle extras = data.getExtras();
				if (extras != null) {
					pageParams = extras.getString("jsonStr");
				}
			}
		} else if (Constant.REQUESTCODE_LOGIN_HOME == requestCode) {
			// 用于处理弹出独立窗口的登陆
			if (Activity.RESULT_OK == resultCode) {
				isLoginResultOk = true;
				Bundle extras = data.getExtras();
				if (extras != null) {
					pageParams = extras.getString("jsonStr");
				}
			}
		}

	}

	@Override
	protected void onSubResume() {
		String isNewWebPage = null;
		JSONObject jsonObj = null;
		if (isLoginResultOk) {

			try {
				// An empty pageParams throws a JSONException that is swallowed, so jsonObj and
				// isNewWebPage stay null, no page opens, and the flags are still cleared below.
				jsonObj = new JSONObject(pageParams);
				jsonObj.put("tabbarselected", "0");
				isNewWebPage = JsonUtils.getStr(jsonObj, "hsnew");
			} catch (JSONException e) {

			}
			// The role check is repeated here because the page is opened directly, without going
			// through onClick.
			if ("A".equals(CacheUtil.getSessionMap().get("custRole"))) {
				GeneralUtil.showAlertDialog(getString(R.string.consign_user), this);
			} else {
				// 如果hsnew为true，表示需要打开新窗口
				if ("true".equals(isNewWebPage)) {
					GeneralUtil.openPage(this, "popNewPage", jsonObj);
				}
			}
			// Clearing both fields stops later resumes from reopening the same page.
			pageParams = "";
			isLoginResultOk = false;
		}

		if (GeneralUtil.isLogin()) {
			account_detail_layout.setVisibility(View.VISIBLE);
			// getTotalCapital must run before getMoneyCapital, because it resets queryCount to 0
			// before either callback counts.
			getTotalCapital("1");
			getMoneyCapital("4");
			getAccoDetail();
		} else {
			account_detail_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event of a back press opens the dialog; repeated events from
		// holding the key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出系统
	 */
	private void confirmExit() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				final AlertDialog.Builder dlg = new AlertDialog.Builder(HomeActivity.this);
				dlg.setMessage(getResources().getString(R.string.exit_promptcontent_common));
				dlg.setTitle(getResources().getString(R.string.exit_prompttitle_common));
				dlg.setCancelable(false);
				dlg.setNegativeButton(getResources().getString(R.string.no_common), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dlg.setPositiveButton(getResources().getString(R.string.yes_common), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HomeActivity.this.finish();
						GeneralUtil.exitSystem(HomeActivity.this);

					}
				});
				dlg.create();
				dlg.show();
			}
		};
		// The dialog is built through runOnUiThread, so it is created on the UI thread whichever
		// thread calls confirmExit.
		runOnUiThread(runnable);
	}

	public void openNativePage(String json) {
		JSONObject jsonObject = null;
		// If parsing fails, jsonObject stays null and template_name stays empty, so popNewPage is
		// opened with null.
		String template_name = "";
		try {
			jsonObject = new JSONObject(json);
			jsonObject.put("tabbarselected", "0");
			template_name = JsonUtils.getStr(jsonObject, "template_name");
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(HomeActivity.this)) {
				Log.e(TAG, "json异常", e);
			}
		}
		// A descriptor without template_name opens as a web page through popNewPage; otherwise the
		// named template is opened.
		if (GeneralUtil.isEmpty(template_name)) {
			GeneralUtil.openPage(this, "popNewPage", jsonObject);
		} else {
			GeneralUtil.openPage(this, template_name, jsonObject);
		}
	}

	// 查询次数
	int queryCount = 0;
	double totalCapital = 0.00;
	double moneyCapital = 0.00;
	double otherCapital = 0.00;

	/**
	 * 查询账户总资产
	 * 
	 * @param queryType
	 */
	private void getTotalCapital(final String queryType) {

		// Resets the counter that setAsset uses to wait for both share queries.
		queryCount = 0;
		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {

				try {
					String result = asyncTask.getAsyncTaskResult();
					if (GeneralUtil.isEmpty(result)) {
						if (GeneralUtil.isPrintLog(HomeActivity.this)) {
							Log.i(TAG, "结果集为空");
						}
					} else {
						JSONObject result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						if ("true".equals(successful)) {
							// otherCapital is reset only on success, so after a failed reply the
							// previous value is shown.
							otherCapital = 0.0;
							JSONObject results = JsonUtils.getJSON(result_json, "results");
							JSONArray list = JsonUtils.getArray(JsonUtils.getJSON(results, "returnlist"), "list");
							if (list != null && list.length() > 0) {
								// totalCapital is read only when the list has entries, so it holds
								// its earlier value otherwise; setAsset shows it only for the "A"
								// role.
								totalCapital = JsonUtils.getDouble(results, "totalcapital", 0d);
								for (int i = 0; i < list.length(); i++) {
									JSONObject object = list.getJSONObject(i);
									// An entry is skipped only when its fundcode equals
									// moneyFundCode and its agencytype is "0"; every other entry
									// adds its marketvalue to otherCapital.
									if (!moneyFundCode.equals(JsonUtils.getStr(object, "fundcode")) || !"0".equals(JsonUtils.getStr(object, "agencytype"))) {
										otherCapital += JsonUtils.getDouble(object, "marketvalue", 0d);
									}

								}
							}

						} else {
							if (GeneralUtil.isPrintLog(HomeActivity.this)) {
								Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
							}
						}
					}
					// The count rises on empty and failed replies too, so the display still
					// refreshes; an exception thrown before this line leaves the count short, and
					// setAsset does not render.
					queryCount++;

					setAsset();
				} catch (Exception e) {
					Log.e(TAG, "", e);
					if (GeneralUtil.isPrintLog(HomeActivity.this)) {
						Log.e(TAG, "", e);
					}
				}
			}
		});

		String jsessionid = "";
		Map<String, String> sessionMap = CacheUtil.getSessionMap();
		if (sessionMap != null && sessionMap.containsKey("sessionCookie")) {
			String sessionCookie = sessionMap.get("sessionCookie");
			// The stored session cookie is appended to the path as the whole query string.
			jsessionid = "?" + sessionCookie;
		}
		String url = GeneralUtil.getUrl("query/share.json" + jsessionid, this);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same endpoint as getMoneyCapital; only datasource ("DC" here, "DS" there) and querytype
		// differ.
		params.add(new BasicNameValuePair("datasource", "DC"));
		params.add(new BasicNameValuePair("querytype", queryType));
		asyncTask.execute("post", url, params);
	}

	/**
	 * 查询现金宝资产
	 * 
	 * @param queryType
	 */
	private void getMoneyCapital(final String queryType) {

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {

				try {
					String result = asyncTask.getAsyncTaskResult();

					if (GeneralUtil.isEmpty(result)) {
						if (GeneralUtil.isPrintLog(HomeActivity.this)) {
							Log.i(TAG, "结果集为空");
						}
					} else {
						JSONObject result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						if ("true".equals(successful)) {
							moneyCapital = 0.0;
							JSONObject results = JsonUtils.getJSON(result_json, "results");
							JSONArray list = JsonUtils.getArray(JsonUtils.getJSON(results, "returnlist"), "list");
							if (list != null && list.length() > 0) {
								for (int i = 0; i < list.length(); i++) {
									JSONObject object = list.getJSONObject(i);
									// moneyCapital is the sum of usableshare over all entries; for
									// example, 100.5 and 20 give 120.5.
									moneyCapital += JsonUtils.getDouble(object, "usableshare", 0d);
								}
							}

						} else {
							if (GeneralUtil.isPrintLog(HomeActivity.this)) {
								Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
							}
						}
					}
					queryCount++;

					setAsset();
				} catch (Exception e) {
					Log.e(TAG, "", e);
					if (GeneralUtil.isPrintLog(HomeActivity.this)) {
						Log.e(TAG, "", e);
					}
				}
			}
		});

		String jsessionid = "";
		Map<String, String> sessionMap = CacheUtil.getSessionMap();
		if (sessionMap != null && sessionMap.containsKey("sessionCookie")) {
			String sessionCookie = sessionMap.get("sessionCookie");
			jsessionid = "?" + sessionCookie;
		}
		String url = GeneralUtil.getUrl("query/share.json" + jsessionid, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("datasource", "DS"));
		params.add(new BasicNameValuePair("querytype", queryType));
		asyncTask.execute("post", url, params);
	}

	// 两个资产查询都返回后才刷新显示
	private void setAsset() {
		// Only the second of the two callbacks passes this test; for example, total reply then
		// money reply gives counts 1 and 2, and rendering happens on 2.
		if (queryCount == 2) {

			// For role "A", totalCapital goes into both total and other, and the money view is
			// left unchanged.
			if ("A".equals(CacheUtil.getSessionMap().get("custRole"))) {
				account_totalMoney.setText(totalCapital + "");
				account_elseMoney.setText(totalCapital + "");
			} else {
				// The total shown is moneyCapital plus otherCapital, not the server's
				// totalcapital; for example, 120.5 + 300 gives 420.50 with the "0.00" pattern.
				account_totalMoney.setText(ArithUtil.formateStr(ArithUtil.add(moneyCapital, otherCapital) + "", "0.00"));
				account_xjbMoney.setText(ArithUtil.formateStr(moneyCapital + "", "0.00"));
				account_elseMoney.setText(ArithUtil.formateStr(otherCapital + "", "0.00"));
			}
			// Resetting lets a later pair of replies render again.
			queryCount = 0;
		}
	}

	private void getAccoDetail() {

		final BaseAsyncTask accoInfoAsyncTask = new BaseAsyncTask(this);
		accoInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {

				try {
					String result = accoInfoAsyncTask.getAsyncTaskResult();

					if (GeneralUtil.isEmpty(result)) {
						if (GeneralUtil.isPrintLog(HomeActivity.this)) {
							Log.i(TAG, "结果集为空");
						}
					} else {
						JSONObject result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						if ("true".equals(successful)) {
							JSONObject results = JsonUtils.getJSON(result_json, "results");
							// getString throws when either key is missing; the catch below logs
							// it, and the views stay unchanged.
							String customerappellation = results.getString("customerappellation");
							String handset = results.getString("handset");
							// 隐藏手机号中间四位
							handset = handset.substring(0, 3) + "****" + handset.substring(7, handset.length());
							account_name.setText(customerappellation);
							account_phone.setText(handset);
						} else {
							if (GeneralUtil.isPrintLog(HomeActivity.this)) {
								Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
							}
						}
					}
				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(HomeActivity.this)) {
						Log.e(TAG, "", e);
					}
				}
			}
		});
		String sessionKey = CacheUtil.getSessionMap().get("sessionkey");
		String url = GeneralUtil.getUrl("common/getUserInfo.json?sessionkey=" + sessionKey, this);
		// This call passes the activity as a third argument, which the other requests here do not.
		accoInfoAsyncTask.execute("get", url, this);
	}
}
