/*
 * Login screen. It fills an account auto-complete from stored Account rows and a certificate-type
 * spinner from cached dictionary data or a built-in list, then checks the input and posts the
 * credentials to integrate/login.json through BaseAsyncTask. login() calls setLoginMode first,
 * because that sets loginModeName and certificateType, which both the remembered preferences and
 * the request use. getLoginMode refreshes the cached dictionary map (display name to code) and
 * name list in the background. A successful reply puts the session key and role into CacheUtil's
 * session map and ends the activity with RESULT_OK and the caller's jsonStr extra.
 */
package com.wellebex.android.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";

	/**
	 * Code sent as "certificatetype"; it starts as "0" and setLoginMode replaces it on every login
	 * attempt, using either the fallback table or loginModeMap.
	 */
	private String certificateType = "0";
	/**
	 * Spinner text read at the last login attempt; it is saved to preferences and used as the
	 * account type of Account rows.
	 */
	private String loginModeName;
	private static final String[] defaultLoginModeArray = { "身份证", "基金账号", "中国护照", "军官证", "士兵证", "回乡证",
			"出生证/户口本", "其他", "文职", "警官" };// 后台字典没数据的时候显示
	/**
	 * Accounts last read by getAccountNum; saveAccount scans it to avoid inserting a duplicate.
	 */
	private List<Account> accountList = new LinkedList<Account>();

	private LinearLayout linearLayout_login;
	private LinearLayout linearLayout_top;
	private LinearLayout linearLayout_title;
	private LinearLayout linearLayout_open;
	private LinearLayout linearLayout_bottom;
	private EditText passwordEditText;;
	private Spinner loginModeSpinner;
	/**
	 * Items actually given to the spinner; setLoginModeSpinner searches this array for the
	 * remembered name.
	 */
	private String[] tmpLoginModeArray;
	/**
	 * Loading dialog of the running login; the result callback acts only while it is showing, then
	 * dismisses it and sets it to null.
	 */
	private Dialog dialog;
	private Button button_login;
	private Button button_open;
	private TextView textView_forgetPwd;
	/**
	 * Certificate display names in order; getLoginMode clears and refills it.
	 */
	private List<String> loginModeList = CacheUtil.getLoginModeLinkedList();
	/**
	 * Maps a display name to its certificate code; when it is empty, both the spinner and
	 * setLoginMode fall back to the built-in names and codes.
	 */
	private Map<String, String> loginModeMap = CacheUtil.getLoginModeMap();
	private TextView textView_noAccount_login;
	private TextView textView_rememberAccount_login;
	private AutoCompleteTextView accountAutoCompleteTextView;
	private CheckBox checkBox_rememberAccount_login;
	private ImageView imageView_account_delete;

	/**
	 * Finds the views and wires their listeners; requestWindowFeature comes before setContentView
	 * because Android rejects window features requested after content is set.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		linearLayout_login = (LinearLayout) findViewById(R.id.linearLayout_login);
		linearLayout_top = (LinearLayout) findViewById(R.id.linearLayout_top);
		linearLayout_title = (LinearLayout) findViewById(R.id.linearLayout_title);
		linearLayout_open = (LinearLayout) findViewById(R.id.linearLayout_open);
		linearLayout_bottom = (LinearLayout) findViewById(R.id.linearLayout_bottom);
		checkBox_rememberAccount_login = (CheckBox) findViewById(R.id.checkBox_rememberAccount_login);
		imageView_account_delete = (ImageView) findViewById(R.id.imageView_account_delete);

		accountAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_account_login);
		// Suggestions are the stored account numbers, read once when the screen is built.
		accountAutoCompleteTextView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, getAccountNum()));
		accountAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear icon only while the field has text; it also fires for the
				// setText call in loadDataForLoginModeSpinner, so a restored account shows the
				// icon.
				if (GeneralUtil.isEmpty(accountAutoCompleteTextView.getText().toString()))
					imageView_account_delete.setVisibility(View.GONE);
				else
					imageView_account_delete.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		imageView_account_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text already makes the watcher hide the icon; focus goes back to
				// the field for retyping.
				accountAutoCompleteTextView.setText("");
				accountAutoCompleteTextView.requestFocus();
				imageView_account_delete.setVisibility(View.GONE);
			}
		});

		passwordEditText = (EditText) findViewById(R.id.editText_password_login);
		loginModeSpinner = (Spinner) findViewById(R.id.spinner_login);
		// Must run after the checkbox and password field are found, because it checks the box and
		// focuses the password when an account was remembered.
		loadDataForLoginModeSpinner();

		textView_rememberAccount_login = (TextView) findViewById(R.id.textView_rememberAccount_login);
		// Tapping the label flips the checkbox, so the text works as part of it.
		textView_rememberAccount_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox_rememberAccount_login.isChecked())
					checkBox_rememberAccount_login.setChecked(false);
				else
					checkBox_rememberAccount_login.setChecked(true);
			}
		});
		button_login = (Button) findViewById(R.id.button_login);
		button_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		button_open = (Button) findViewById(R.id.button_open);
		button_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parameters for the account-opening web page opened as a new page; if any put
				// throws, openPage receives null instead.
				JSONObject params = new JSONObject();
				try {
					params.put("title", "快速开户");
					params.put("startpage", "account-openacco-reguser.html");
					params.put("hsnew", "true");
					params.put("leftbuttonstatus", "show");
					params.put("tabbarselected", "0");
				} catch (JSONException e) {
					params = null;
				}
				GeneralUtil.openPage(LoginActivity.this, "popNewPage", params);
			}
		});

		textView_forgetPwd = (TextView) findViewById(R.id.textView_forgetPwd);
		textView_forgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same parameters as the open-account button, but for the forgotten-password help
				// page.
				JSONObject params = new JSONObject();
				try {
					params.put("title", "帮助中心");
					params.put("startpage", "help-forgetpassword.html");
					params.put("hsnew", "true");
					params.put("leftbuttonstatus", "show");
					params.put("tabbarselected", "0");
				} catch (JSONException e) {
					params = null;
				}
				GeneralUtil.openPage(LoginActivity.this, "popNewPage", params);
			}
		});

		linearLayout_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Tapping empty space in the layout hides the keyboard; any exception from
					// doing so is ignored.
					GeneralUtil.hidekeyboard(LoginActivity.this);
				} catch (Exception e) {
				}
			}
		});

		linearLayout_login.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Checked on every layout pass. Example: a root of 1920 px and a layout of
						// 1100 px give 820 > 100, so the top, title, open and bottom sections are
						// hidden; once the layout grows back, they are shown again.
						int heightDiff = linearLayout_login.getRootView().getHeight() - linearLayout_login.getHeight();
						if (heightDiff > 100) { // if soft keyboard show
							linearLayout_top.setVisibility(View.GONE);
							linearLayout_title.setVisibility(View.GONE);
							linearLayout_open.setVisibility(View.GONE);
							linearLayout_bottom.setVisibility(View.GONE);
						} else {
							linearLayout_top.setVisibility(View.VISIBLE);
							linearLayout_title.setVisibility(View.VISIBLE);
							linearLayout_open.setVisibility(View.VISIBLE);
							linearLayout_bottom.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Reloads accountList from AccountDBOperator and returns its account numbers in the same
	 * order; with no stored accounts it returns a zero-length array, so there are no suggestions.
	 */
	private String[] getAccountNum() {
		accountList.clear();
		accountList = AccountDBOperator.getAccountList(this);
		String accountNumArray[];
		if (!accountList.isEmpty()) {
			List<String> accountNumList = new LinkedList<String>();
			for (Account account : accountList) {
				accountNumList.add(account.getAccountNum());
			}
			accountNumArray = accountNumList.toArray(new String[accountList.size()]);
		} else {
			accountNumArray = new String[0];
		}

		return accountNumArray;
	}

	/**
	 * Restores the remembered account and certificate name from "UserInfo", fills the spinner and
	 * selects the remembered item, then starts the background dictionary fetch.
	 */
	private void loadDataForLoginModeSpinner() {
		SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String sp_account = sp.getString("account", "");
		String sp_loginMode = sp.getString("loginMode", "");
		accountAutoCompleteTextView.setText(sp_account);
		// login() writes "" for the account when remembering is off, so an empty value leaves the
		// box unchecked.
		if (!"".equals(sp_account)) {
			checkBox_rememberAccount_login.setChecked(true);
			passwordEditText.requestFocus();
		}

		// An empty dictionary map means the ten built-in names are shown; otherwise the cached
		// list is copied into a new array.
		if (loginModeMap.isEmpty()) {
			tmpLoginModeArray = defaultLoginModeArray;
		} else {
			int size = loginModeList.size();
			tmpLoginModeArray = loginModeList.toArray(new String[size]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.login_spinner_layout,
				tmpLoginModeArray);
		loginModeSpinner.setAdapter(adapter);
		setLoginModeSpinner(sp_loginMode);

		getLoginMode();
	}

	/**
	 * Selects the item equal to the remembered name, or the first item when the name is empty or
	 * not found. Example: with the built-in list and "军官证" saved, index 3 is selected.
	 */
	private void setLoginModeSpinner(String spLoginModeName) {
		int defalutPosition = 0;
		if (!GeneralUtil.isEmpty(spLoginModeName)) {
			for (int i = 0; i < tmpLoginModeArray.length; i++) {
				if (spLoginModeName.equals(tmpLoginModeArray[i])) { // 寻找默认显示的下标
					defalutPosition = i;
					break;
				}
			}
		}
		loginModeSpinner.setSelection(defalutPosition, true);
	}

	/**
	 * Checks the account, then the password, then the network, showing the first failing message
	 * and stopping there; only when all three pass does it save preferences and send the request.
	 */
	private void login() {
		// Reads the spinner first so loginModeName and certificateType match the current choice
		// for both the saved preferences and the request.
		setLoginMode();
		// 判断是否为空
		if ("".equals(accountAutoCompleteTextView.getText().toString())) {
			GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_numIsEmpty_login), this);
		} else if ("".equals(passwordEditText.getText().toString())) {
			GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_pswIsEmpty_login), this);
		} else if (!GeneralUtil.isNetConnected(LoginActivity.this)) { // 判断网络是否连接
			GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_netnotconnect_login), this);
		} else {
			SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// When remembering, the account and certificate name go to preferences and an Account
			// row is added; otherwise both keys are blanked, so the next screen starts empty.
			if (checkBox_rememberAccount_login.isChecked()) {
				editor.putString("account", accountAutoCompleteTextView.getText().toString());
				editor.putString("loginMode", loginModeName);
				// Rereads accountList first, so a second login from this screen adds no duplicate row.
				getAccountNum();
				saveAccount();
			} else {
				editor.putString("account", "");
				editor.putString("loginMode", "");
			}
			// The password key is written as empty in both branches.
			editor.putString("password", "");
			editor.commit();

			// Besides showing progress, the dialog is the flag the result callback checks before
			// it handles the reply.
			dialog = GeneralUtil.createLoadingView(this, getResources().getString(R.string.login_loadingview));
			dialog.show();

			String url = GeneralUtil.getUrl("integrate/login.json", this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("certificatetype", certificateType));
			params.add(new BasicNameValuePair("lognumber", accountAutoCompleteTextView.getText().toString()));
			params.add(new BasicNameValuePair("password", passwordEditText.getText().toString()));
			params.add(new BasicNameValuePair("channel", getResources().getString(R.string.common_channel)));
			final BaseAsyncTask loginAsyncTask = new BaseAsyncTask(this);
			loginAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

				@Override
				public void onReturnAsyncTaskResult() {
					// A result that arrives after the dialog is gone is ignored; dismissing and
					// nulling it first means a repeated callback does nothing.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
						try {
							String result = loginAsyncTask.getAsyncTaskResult();
							// An empty response body is reported as a network error.
							if (GeneralUtil.isEmpty(result)) {
								GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_netError_login),
										LoginActivity.this);
							} else {
								JSONObject result_json = new JSONObject(result);
								String successful = JsonUtils.getStr(result_json, "successful");
								String message = JsonUtils.getStr(result_json, "message");
								// successful is compared as text: "true" logs in, "false" shows
								// the server's message, and any other value shows a generic error.
								if ("true".equals(successful)) {
									// A success reply without a results object throws
									// JSONException and ends in the catch below.
									JSONObject results = result_json.getJSONObject("results");
									String sessionKey = JsonUtils.getStr(results, "sessionkey");
									String custRole = JsonUtils.getStr(results, "custRole");
									Map<String, String> sessionMap = CacheUtil.getSessionMap();
									sessionMap.put("sessionkey", sessionKey);
									sessionMap.put("custRole", custRole);

									// Returns the jsonStr extra the caller supplied, or "" when
									// the Intent had no extras.
									Bundle extras = getIntent().getExtras();
									String jsonStr = "";
									if (extras != null)
										jsonStr = extras.getString("jsonStr");
									Bundle bundle = new Bundle();
									bundle.putString("jsonStr", jsonStr);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();
								} else if ("false".equals(successful)) {
									GeneralUtil.showAlertDialog(message, LoginActivity.this);
									if (GeneralUtil.isPrintLog(LoginActivity.this))
										Log.i(TAG, "登录失败！" + message);
								} else {
									GeneralUtil.showAlertDialog("未知错误！", LoginActivity.this);
									if (GeneralUtil.isPrintLog(LoginActivity.this))
										Log.e(TAG, "未知错误！" + message);
								}
							}
						} catch (JSONException e) {
							if (GeneralUtil.isPrintLog(LoginActivity.this))
								Log.e(TAG, "", e);
							GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_canNotLogin_login),
									LoginActivity.this);
						}
					}
				}
			});
			loginAsyncTask.execute("post", url, params, this);
		}
	}

	/**
	 * Inserts an Account row for the typed number and the current certificate name, unless
	 * accountList already has one with both the same number and the same type; the same number
	 * under another type gets its own row.
	 */
	private void saveAccount() {
		String accountNum = accountAutoCompleteTextView.getText().toString();
		String accountType = loginModeName;
		for (Account accountTmp : accountList) {
			if (accountNum.equals(accountTmp.getAccountNum()) && accountType.equals(accountTmp.getAccountType()))
				return;
		}
		Account account = new Account();
		account.setAccountNum(accountNum);
		account.setAccountType(accountType);
		AccountDBOperator.insert(this, account);
	}

	/**
	 * Runs only while a network is connected; otherwise the cached or built-in names stay as they
	 * are. On a "true" reply it clears and refills loginModeMap (value to key) and loginModeList
	 * from results.items.list, in server order. The spinner is not rebuilt here, while
	 * setLoginMode reads the refreshed map on its next call.
	 */
	private void getLoginMode() {
		if (GeneralUtil.isNetConnected(LoginActivity.this)) {// 判断网络是否连接
			String url = GeneralUtil.getUrl("system/dictionary.json", this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dictname", "网上交易个人证件类型"));
			params.add(new BasicNameValuePair("channel", getResources().getString(R.string.common_channel)));
			final BaseAsyncTask loginModeAsyncTask = new BaseAsyncTask(this);
			loginModeAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

				@Override
				public void onReturnAsyncTaskResult() {
					try {
						String result = loginModeAsyncTask.getAsyncTaskResult();
						if (!GeneralUtil.isEmpty(result)) {
							JSONObject result_json = new JSONObject(result);
							// getString throws when "successful" is missing; any JSONException
							// here is only logged.
							String successful = result_json.getString("successful");
							if ("true".equals(successful)) {
								JSONArray list = result_json.getJSONObject("results").getJSONObject("items")
										.getJSONArray("list");
								loginModeMap.clear();
								loginModeList.clear();
								for (int i = 0; i < list.length(); i++) {
									loginModeMap.put(list.getJSONObject(i).getString("value"),
											list.getJSONObject(i).getString("key"));
									loginModeList.add(list.getJSONObject(i).getString("value"));
								}
							}

						}
					} catch (JSONException e) {
						if (GeneralUtil.isPrintLog(LoginActivity.this))
							Log.e(TAG, "", e);
					}

				}
			});
			loginModeAsyncTask.execute("post", url, params);
		}
	}

	/**
	 * Takes the selected spinner text; the certificate code comes from the fixed table when the
	 * dictionary map is empty, and otherwise from the map entry for that name.
	 */
	private void setLoginMode() {
		loginModeName = loginModeSpinner.getSelectedItem().toString();
		if (loginModeMap.isEmpty()) {
			// Fixed codes, for example "中国护照" to "1" and "基金账号" to ""; a name not in this chain
			// leaves certificateType as it was.
			if ("身份证".equals(loginModeName)) {
				certificateType = "0";
			} else if ("中国护照".equals(loginModeName)) {
				certificateType = "1";
			} else if ("军官证".equals(loginModeName)) {
				certificateType = "2";
			} else if ("士兵证".equals(loginModeName)) {
				certificateType = "3";
			} else if ("回乡证".equals(loginModeName)) {
				certificateType = "4";
			} else if ("出生证/户口本".equals(loginModeName)) {
				certificateType = "5";
			} else if ("其他".equals(loginModeName)) {
				certificateType = "7";
			} else if ("文职".equals(loginModeName)) {
				certificateType = "8";
			} else if ("警官".equals(loginModeName)) {
				certificateType = "9";
			} else if ("基金账号".equals(loginModeName)) {
				certificateType = "";
			}
		} else {
			certificateType = loginModeMap.get(loginModeName);
		}
	}

	/**
	 * Handles only the first back-key event, so holding the key does not call onBackPressed again
	 * and again; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes the activity, then calls GeneralUtil.outAnim, in place of the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
		GeneralUtil.outAnim(this);
	}

}
