/*
 * Walks the login calls a page can make in one ordered test, where each step depends on the login
 * state the previous step leaves. The steps are: status while logged out, login with a script
 * callback, session expiry, then loginIntercept before and after logging in. screens reads the
 * activity stack, bottom first, to check what each step leaves behind.
 */
package com.wellebex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import host.AppTestBase;

/** Issue 5: the page calls login, loginIntercept, refreshLoginStatus and callFailProcess ETS-5BP9951. */
public class PageLoginCallsJobTest extends AppTestBase {

	/**
	 * Simple names of all open activities in stack order, so they can be compared with an expected
	 * stack.
	 */
	private List<String> screens() {
		List<String> names = new ArrayList<>();
		for (Activity a : phone.activities()) names.add(a.getClass().getSimpleName());
		return names;
	}

	@Test
	public void pageLoginCalls() {
		run("click:home_accountSetting_btn");
		Activity page = phone.front();
		// With a plain event name as the argument, the status arrives in that event's callback.
		String out = run(exec("refreshLoginStatus", "$.st"));
		assertTrue(out, out.contains("{\"loginStatus\":\"false\",\"channel\":\"android\",\"version\":\"1.0\",\"triggered\":true,\"eventName\":\"$.st\"}"));

		// login with nextAction js: the page's callback hears of the login
		assertTrue(run(exec("login", "{\"callback\":\"$.in\",\"nextAction\":\"js\"}")).contains("LoginActivity for result, request code 2"));
		// LOGIN completes the login screen, which returns its result to the page that asked for it
		// with request code 2, so that page is in front again.
		out = run(LOGIN);
		assertEquals(page, phone.front());
		assertTrue(out, out.contains("{\"loginStatus\":\"true\",\"triggered\":true,\"eventName\":\"$.in\"}"));
		assertTrue(run(exec("refreshLoginStatus", "$.st")).contains("\"loginStatus\":\"true\""));

		// session expired: state cleared, Home anew with login over it
		run(exec("callFailProcess", "{\"code\":\"ETS-5BP9951\",\"message\":\"会话已失效\"}") + ";click:确定");
		assertFalse(CacheUtil.getSessionMap().containsKey("sessionkey"));
		assertEquals(List.of("HomeActivity", "LoginActivity"), screens());
		// Back leaves the login screen still logged out, so the next loginIntercept has to ask for
		// login.
		run("back;click:home_accountSetting_btn");

		// loginIntercept: logged out, login first, then the asked page
		String ask = exec("loginIntercept", "{\"securitylevel\":\"login\",\"hsnew\":\"true\",\"nextAction\":\"startpage\",\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\"}");
		assertTrue(run(ask).contains("LoginActivity for result, request code 2"));
		run(LOGIN);
		Activity risk = phone.front();
		// After login the requested start page opens as a new screen on top of the one that asked.
		assertEquals(List.of("HomeActivity", "PopNewPageFragmentActivity", "PopNewPageFragmentActivity"), screens());
		assertEquals("风险评估", text(risk, R.id.textView_navibar_title));
		assertEquals(DOC + "setting-risk.html", url(risk));
		// logged in, it opens at once
		out = run("back;" + ask);
		assertFalse(out, out.contains("LoginActivity"));
		assertEquals(3, screens().size());
	}
}
