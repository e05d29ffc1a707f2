package com.wellebex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.hybrid.app.HybridActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import host.HostAssets;
import host.HostWebView;

/** Issue 5: the page calls login, loginIntercept, refreshLoginStatus and callFailProcess ETS-5BP9951. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public class PageLoginCallsJobTest {
	private static final String LOGIN = "type:autoCompleteTextView_account_login=110101199001011234;type:editText_password_login=123456;click:button_login";

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final AppDriver phone = new AppDriver(new PrintStream(log, true), null);

	@Before
	public void start() {
		CacheUtil.getSessionMap().clear();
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

	private static String exec(String method, String param) {
		return "js:Core.execMethod=[\"" + method + "\",\"" + param.replace("\"", "\\\"") + "\"]";
	}

	private List<String> screens() {
		List<String> names = new ArrayList<>();
		for (Activity a : phone.activities()) names.add(a.getClass().getSimpleName());
		return names;
	}

	@Test
	public void pageLoginCalls() {
		run("click:home_accountSetting_btn");
		Activity page = phone.front();
		String out = run(exec("refreshLoginStatus", "$.st"));
		assertTrue(out, out.contains("{\"loginStatus\":\"false\",\"channel\":\"android\",\"version\":\"1.0\",\"triggered\":true,\"eventName\":\"$.st\"}"));

		// login with nextAction js: the page's callback hears of the login
		assertTrue(run(exec("login", "{\"callback\":\"$.in\",\"nextAction\":\"js\"}")).contains("LoginActivity for result, request code 2"));
		out = run(LOGIN);
		assertEquals(page, phone.front());
		assertTrue(out, out.contains("{\"loginStatus\":\"true\",\"triggered\":true,\"eventName\":\"$.in\"}"));
		assertTrue(run(exec("refreshLoginStatus", "$.st")).contains("\"loginStatus\":\"true\""));

		// session expired: state cleared, Home anew with login over it
		run(exec("callFailProcess", "{\"code\":\"ETS-5BP9951\",\"message\":\"会话已失效\"}") + ";click:确定");
		assertFalse(CacheUtil.getSessionMap().containsKey("sessionkey"));
		assertEquals(List.of("HomeActivity", "LoginActivity"), screens());
		run("back;click:home_accountSetting_btn");

		// loginIntercept: logged out, login first, then the asked page
		String ask = exec("loginIntercept", "{\"securitylevel\":\"login\",\"hsnew\":\"true\",\"nextAction\":\"startpage\",\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\"}");
		assertTrue(run(ask).contains("LoginActivity for result, request code 2"));
		run(LOGIN);
		Activity risk = phone.front();
		assertEquals(List.of("HomeActivity", "PopNewPageFragmentActivity", "PopNewPageFragmentActivity"), screens());
		assertEquals("风险评估", ((TextView) risk.findViewById(R.id.textView_navibar_title)).getText().toString());
		assertEquals("file:///data/data/com.quavatra.android/files/data/setting-risk.html",
				shadowOf(((HybridActivity) risk).getHybridView().getWebView()).getLastLoadedUrl());
		// logged in, it opens at once
		out = run("back;" + ask);
		assertFalse(out, out.contains("LoginActivity"));
		assertEquals(3, screens().size());
	}
}
