package com.wellebex.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.hybrid.app.HybridActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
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

/** Issue 5: Home's account panel, logout from a page, the consign-user alert and the exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public class HomeAccountJobTest {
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

	private String alert() {
		return shadowOf((AlertDialog) phone.dialogs().get(0)).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String login(String number, String password) {
		return "type:autoCompleteTextView_account_login=" + number + ";type:editText_password_login=" + password + ";click:button_login";
	}

	@Test
	public void panelShowsTheSumsAndHidesAfterLogout() throws Exception {
		Activity home = phone.front();
		assertEquals(View.GONE, home.findViewById(R.id.account_detail_layout).getVisibility());
		run("click:home_card_btn;" + login("110101199001011234", "123456"));
		assertEquals("file:///data/data/com.quavatra.android/files/data/account-repaycardQuery-list.html",
				shadowOf(((HybridActivity) phone.front()).getHybridView().getWebView()).getLastLoadedUrl());
		String key = CacheUtil.getSessionMap().get("sessionkey");
		run("click:relativeLayout_navibar_rightbutton");
		assertEquals(home, phone.front());
		assertEquals(View.VISIBLE, home.findViewById(R.id.account_detail_layout).getVisibility());
		JSONObject user = reply("common/getUserInfo.json?sessionkey=" + key).getJSONObject("results");
		String handset = user.getString("handset");
		assertEquals(user.getString("customerappellation"), text(home, R.id.account_name));
		assertEquals(handset.substring(0, 3) + "****" + handset.substring(7), text(home, R.id.account_phone));
		// 现金宝 = usable shares (DS/4); other = market values (DC/1) but the cash fund's agencytype 0
		String cashFund = reply("product/moneyfundquery.json").getJSONObject("results").getJSONObject("fundList").getJSONArray("list").getJSONObject(0).getString("fundcode");
		BigDecimal cash = BigDecimal.ZERO, other = BigDecimal.ZERO;
		JSONArray ds = reply("query/share.json?sessionkey=" + key + "&datasource=DS&querytype=4").getJSONObject("results").getJSONObject("returnlist").getJSONArray("list");
		for (int i = 0; i < ds.length(); i++) cash = cash.add(new BigDecimal(ds.getJSONObject(i).getString("usableshare")));
		JSONArray dc = reply("query/share.json?sessionkey=" + key + "&datasource=DC&querytype=1").getJSONObject("results").getJSONObject("returnlist").getJSONArray("list");
		for (int i = 0; i < dc.length(); i++) {
			JSONObject h = dc.getJSONObject(i);
			if (!cashFund.equals(h.getString("fundcode")) || !"0".equals(h.getString("agencytype"))) other = other.add(new BigDecimal(h.getString("marketvalue")));
		}
		assertTrue(cash.signum() > 0 && other.signum() > 0);
		assertEquals(cash.setScale(2).toPlainString(), text(home, R.id.account_xjbMoney));
		assertEquals(other.setScale(2).toPlainString(), text(home, R.id.account_elseMoney));
		assertEquals(cash.add(other).setScale(2).toPlainString(), text(home, R.id.account_totalMoney));

		run("click:home_accountSetting_btn;js:Core.execMethod=[\"logout\",\"{\\\"message\\\":\\\"退出？\\\",\\\"callback\\\":\\\"$.out\\\"}\"]");
		assertEquals("退出？", alert());
		String out = run("click:确定");
		assertTrue(out, out.contains("\"message\":{\"loginStatus\":\"false\",\"triggered\":true,\"eventName\":\"$.out\"}"));
		assertEquals(home.getString(R.string.logoutsuccessful_common), alert());
		assertEquals("false", reply("common/getUserInfo.json?sessionkey=" + key).getString("successful"));
		run("click:确定;back");
		assertEquals(home, phone.front());
		assertEquals(View.GONE, home.findViewById(R.id.account_detail_layout).getVisibility());

		// custRole A: the consign-user alert instead of the page, after login and on later clicks
		run("click:home_xjb_btn;" + login("310101198505052345", "654321"));
		assertEquals(home, phone.front());
		assertEquals(home.getString(R.string.consign_user), alert());
		run("click:确定;click:home_xjb_btn");
		assertEquals(home, phone.front());
		assertEquals(home.getString(R.string.consign_user), alert());
	}

	@Test
	public void exitClearsTheSessionAndLogsOut() throws Exception {
		run("click:home_tradebuy_btn;" + login("110101199001011234", "123456") + ";back");
		String key = CacheUtil.getSessionMap().get("sessionkey");
		run("back");
		String out = run("click:是");
		assertTrue(out, out.contains("the app killed its process"));
		assertTrue(CacheUtil.getSessionMap().isEmpty());
		assertEquals("false", reply("common/getUserInfo.json?sessionkey=" + key).getString("successful"));
	}

	static JSONObject reply(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18923/" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
