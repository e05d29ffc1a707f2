package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.hybrid.app.HybridActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import host.HostAssets;
import host.HostWebView;

/** Issue 5: login from Home's gated buttons, its checks, the certificate types and the remembered account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public class LoginJobTest {
	static final String DOC = "file:///data/data/com.quavatra.android/files/data/";

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final AppDriver phone = new AppDriver(new PrintStream(log, true), null);

	@Before
	public void start() {
		// the app's in-memory caches live as long as the test JVM
		CacheUtil.getSessionMap().clear();
		CacheUtil.getLoginModeMap().clear();
		CacheUtil.getLoginModeLinkedList().clear();
		phone.start();
	}

	@After
	public void stop() {
		phone.stop();
		System.out.print(log.toString(StandardCharsets.UTF_8));
	}

	private String run(String steps) {
		int from = log.size();
		phone.run(steps);
		return new String(log.toByteArray(), from, log.size() - from, StandardCharsets.UTF_8);
	}

	private String alert() {
		return shadowOf((AlertDialog) phone.dialogs().get(0)).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String url(Activity a) {
		return shadowOf(((HybridActivity) a).getHybridView().getWebView()).getLastLoadedUrl();
	}

	@Test
	public void loginChecksThenOpensTheAskedPage() {
		assertTrue(run("click:home_tradebuy_btn").contains("LoginActivity for result, request code 1"));
		Activity login = phone.front();
		run("click:button_login");
		assertEquals(login.getString(R.string.tishi_numIsEmpty_login), alert());
		run("click:确定;type:autoCompleteTextView_account_login=110101199001011234;click:button_login");
		assertEquals(login.getString(R.string.tishi_pswIsEmpty_login), alert());
		run("click:确定;type:editText_password_login=1;click:button_login");
		assertEquals("交易密码错误", alert());
		run("click:确定;type:editText_password_login=123456;click:button_login");
		Activity page = phone.front();
		assertTrue(login.isFinishing());
		assertEquals("PopNewPageFragmentActivity", page.getClass().getSimpleName());
		assertEquals(2, phone.activities().size());
		assertEquals("基金交易", text(page, R.id.textView_navibar_title));
		assertEquals(DOC + "trade-index.html", url(page));
	}

	@Test
	public void certificateTypesAndRememberedAccount() throws Exception {
		run("click:home_xjb_btn");
		Activity login = phone.front();
		// the first screen shows the built-in types; the dictionary must name them alike, as the
		// shown name is then looked up in it (a type it misses was sent as no certificatetype)
		JSONArray dict = new JSONObject(get("system/dictionary.json?dictname=" + URLEncoder.encode("网上交易个人证件类型", "UTF-8")))
				.getJSONObject("results").getJSONObject("items").getJSONArray("list");
		Spinner types = (Spinner) login.findViewById(R.id.spinner_login);
		assertEquals(dict.length(), types.getCount());
		for (int i = 0; i < dict.length(); i++)
			assertEquals(dict.getJSONObject(i).getString("value"), types.getItemAtPosition(i));
		// 中国护照 is the type G12345678 is registered under
		run("item:spinner_login=2;type:autoCompleteTextView_account_login=G12345678;type:editText_password_login=888888;"
				+ "click:textView_rememberAccount_login;click:button_login");
		Activity page = phone.front();
		assertEquals(DOC + "trade-money-index.html", url(page));
		assertEquals("现金宝", text(page, R.id.textView_navibar_title));

		String key = CacheUtil.getSessionMap().get("sessionkey");
		run("js:Core.execMethod=[\"regUserLogout\",\"\"];back;click:home_accountQuery_btn");
		assertEquals("false", new JSONObject(get("common/getUserInfo.json?sessionkey=" + key)).getString("successful"));
		login = phone.front();
		assertEquals("G12345678", text(login, R.id.autoCompleteTextView_account_login));
		assertEquals("中国护照", ((Spinner) login.findViewById(R.id.spinner_login)).getSelectedItem());
		assertTrue(((CheckBox) login.findViewById(R.id.checkBox_rememberAccount_login)).isChecked());
		run("click:imageView_account_delete");
		assertEquals("", text(login, R.id.autoCompleteTextView_account_login));
		assertEquals(View.GONE, login.findViewById(R.id.imageView_account_delete).getVisibility());

		String[][] pages = { { "button_open", "快速开户", "account-openacco-reguser.html" }, { "textView_forgetPwd", "帮助中心", "help-forgetpassword.html" } };
		for (String[] p : pages) {
			run("click:" + p[0]);
			assertEquals(p[1], text(phone.front(), R.id.textView_navibar_title));
			assertEquals(DOC + p[2], url(phone.front()));
			run("back");
			assertEquals(login, phone.front());
		}
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18923/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
