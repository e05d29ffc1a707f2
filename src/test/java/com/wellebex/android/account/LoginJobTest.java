/*
 * Drives the login screen through scripted taps and typing, starting from Home buttons that need a
 * login. It checks the alerts, the page opened after success, the certificate type list, the
 * remembered account and the account suggestions. Each step continues from the state the previous
 * ones left, so the order of steps within a test matters.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.Test;

import host.AppTestBase;

/** Issues 5 and 12: login from Home's gated buttons, its checks, the certificate types, the remembered account and the account history. */
public class LoginJobTest extends AppTestBase {

	@Test
	public void loginChecksThenOpensTheAskedPage() {
		// A gated button starts LoginActivity for a result instead of its page, and the run output
		// is checked for that start.
		assertTrue(run("click:home_tradebuy_btn").contains("LoginActivity for result, request code 1"));
		Activity login = phone.front();
		run("click:button_login");
		assertEquals(login.getString(R.string.tishi_numIsEmpty_login), alert());
		// Each alert is dismissed with 确定 before the next try, so the next message is read from a
		// fresh alert.
		run("click:确定;type:autoCompleteTextView_account_login=110101199001011234;click:button_login");
		assertEquals(login.getString(R.string.tishi_pswIsEmpty_login), alert());
		run("click:确定;type:editText_password_login=1;click:button_login");
		assertEquals("交易密码错误", alert());
		run("click:确定;type:editText_password_login=123456;click:button_login");
		Activity page = phone.front();
		// After success, login finishes and the asked page opens in its place, leaving Home plus
		// that page.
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
		JSONArray dict = results("system/dictionary.json?dictname=" + URLEncoder.encode("网上交易个人证件类型", "UTF-8")).getJSONObject("items").getJSONArray("list");
		Spinner types = (Spinner) login.findViewById(R.id.spinner_login);
		// Same count and same text at each position, so index 2 in the script below selects the
		// dictionary's third entry.
		assertEquals(dict.length(), types.getCount());
		for (int i = 0; i < dict.length(); i++)
			assertEquals(dict.getJSONObject(i).getString("value"), types.getItemAtPosition(i));
		// 中国护照 is the type G12345678 is registered under
		run("item:spinner_login=2;type:autoCompleteTextView_account_login=G12345678;type:editText_password_login=888888;"
				+ "click:textView_rememberAccount_login;click:button_login");
		Activity page = phone.front();
		assertEquals(DOC + "trade-money-index.html", url(page));
		assertEquals("现金宝", text(page, R.id.textView_navibar_title));

		// The session key is saved before logout so getUserInfo can be asked afterwards whether it
		// is still valid.
		String key = CacheUtil.getSessionMap().get("sessionkey");
		run(exec("regUserLogout", "") + ";back;click:home_accountQuery_btn");
		assertEquals("false", reply("common/getUserInfo.json?sessionkey=" + key).getString("successful"));
		// Logging out, going back and tapping another gated button brings the login screen up
		// again.
		login = phone.front();
		assertEquals("G12345678", text(login, R.id.autoCompleteTextView_account_login));
		assertEquals("中国护照", ((Spinner) login.findViewById(R.id.spinner_login)).getSelectedItem());
		assertTrue(((CheckBox) login.findViewById(R.id.checkBox_rememberAccount_login)).isChecked());
		run("click:imageView_account_delete");
		assertEquals("", text(login, R.id.autoCompleteTextView_account_login));
		assertEquals(View.GONE, login.findViewById(R.id.imageView_account_delete).getVisibility());

		String[][] pages = { { "button_open", "快速开户", "account-openacco-reguser.html" }, { "textView_forgetPwd", "帮助中心", "help-forgetpassword.html" } };
		// Each link opens its page with the expected title and document, and back returns to the
		// same login instance.
		for (String[] p : pages) {
			run("click:" + p[0]);
			assertEquals(p[1], text(R.id.textView_navibar_title));
			assertEquals(DOC + p[2], url(phone.front()));
			run("back");
			assertEquals(login, phone.front());
		}
	}

	@Test
	public void rememberedAccountsAreSuggested() {
		// Logs out, returns to Home and reopens login, so each segment starts on a fresh login
		// screen.
		String again = ";" + exec("regUserLogout", "") + ";back;click:home_xjb_btn;";
		// remembered, after a failed try on the same screen; then a second account under 中国护照
		run("click:home_xjb_btn;type:autoCompleteTextView_account_login=110101199001011234;type:editText_password_login=1;"
				+ "click:textView_rememberAccount_login;click:button_login;click:确定;" + LOGIN + again
				+ "item:spinner_login=2;type:autoCompleteTextView_account_login=G12345678;type:editText_password_login=888888;click:button_login" + again
				// the same number and mode again; the same number as 身份证 (refused, but remembered first)
				+ "type:editText_password_login=888888;click:button_login" + again
				+ "item:spinner_login=0;type:editText_password_login=888888;click:button_login;click:确定;"
				// not remembered: 张三's fund account under 基金账号
				+ "click:textView_rememberAccount_login;item:spinner_login=1;type:autoCompleteTextView_account_login=880000000001;"
				+ "type:editText_password_login=123456;click:button_login" + again);
		assertEquals("", text(R.id.autoCompleteTextView_account_login));
		// Only the identity number starts with 11; the run output's suggestions line shows what
		// the dropdown lists.
		assertTrue(run("type:autoCompleteTextView_account_login=11").contains("suggestions: [110101199001011234]\n"));
		// G12345678 appears twice, once for each certificate type it was remembered under, so
		// entries are kept per number and type.
		assertTrue(run("type:autoCompleteTextView_account_login=G1").contains("suggestions: [G12345678, G12345678]\n"));
		// The account logged in with remembering switched off is never suggested, so no
		// suggestions line is printed.
		assertFalse(run("type:autoCompleteTextView_account_login=88").contains("suggestions"));
	}
}
