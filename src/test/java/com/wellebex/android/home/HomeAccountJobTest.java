/*
 * Runs Home's account panel end to end. A gated button triggers login, then the panel's name,
 * masked phone and money sums are checked against sums recomputed from the served share queries.
 * The test then logs out through the bridge, logs in with a consign role, and takes the exit
 * dialog. Sums use BigDecimal so the expected two-decimal strings carry no floating error. Server
 * replies after logout and exit show the old session key is refused.
 */
package com.wellebex.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import host.AppTestBase;

/** Issue 5: Home's account panel, logout from a page, the consign-user alert and the exit. */
public class HomeAccountJobTest extends AppTestBase {

	@Test
	public void panelShowsTheSumsAndHidesAfterLogout() throws Exception {
		Activity home = phone.front();
		assertEquals(View.GONE, home.findViewById(R.id.account_detail_layout).getVisibility());
		// A gated button leads through login to its page. The panel stays hidden until the user
		// returns home.
		run("click:home_card_btn;" + LOGIN);
		assertEquals(DOC + "account-repaycardQuery-list.html", url(phone.front()));
		// The key is read now because logout empties the session later, and the server checks need
		// it.
		String key = CacheUtil.getSessionMap().get("sessionkey");
		run("click:relativeLayout_navibar_rightbutton");
		assertEquals(home, phone.front());
		assertEquals(View.VISIBLE, home.findViewById(R.id.account_detail_layout).getVisibility());
		JSONObject user = results("common/getUserInfo.json?sessionkey=" + key);
		String handset = user.getString("handset");
		assertEquals(user.getString("customerappellation"), text(home, R.id.account_name));
		// The handset keeps its first three characters and everything from index 7. For example,
		// 13812345678 shows as 138****5678.
		assertEquals(handset.substring(0, 3) + "****" + handset.substring(7), text(home, R.id.account_phone));
		// 现金宝 = usable shares (DS/4); other = market values (DC/1) but the cash fund's agencytype 0
		String cashFund = results("product/moneyfundquery.json").getJSONObject("fundList").getJSONArray("list").getJSONObject(0).getString("fundcode");
		BigDecimal cash = BigDecimal.ZERO, other = BigDecimal.ZERO;
		JSONArray ds = results("query/share.json?sessionkey=" + key + "&datasource=DS&querytype=4").getJSONObject("returnlist").getJSONArray("list");
		for (int i = 0; i < ds.length(); i++) cash = cash.add(new BigDecimal(ds.getJSONObject(i).getString("usableshare")));
		JSONArray dc = results("query/share.json?sessionkey=" + key + "&datasource=DC&querytype=1").getJSONObject("returnlist").getJSONArray("list");
		for (int i = 0; i < dc.length(); i++) {
			JSONObject h = dc.getJSONObject(i);
			// A holding goes to other unless it is both the cash fund and agencytype "0". So the
			// cash fund under another agency type still counts as other.
			if (!cashFund.equals(h.getString("fundcode")) || !"0".equals(h.getString("agencytype"))) other = other.add(new BigDecimal(h.getString("marketvalue")));
		}
		// Both sums must be positive, so the checks below can't pass on zeros.
		assertTrue(cash.signum() > 0 && other.signum() > 0);
		// setScale(2) without a rounding mode throws if a sum needs more than two decimals.
		assertEquals(cash.setScale(2).toPlainString(), text(home, R.id.account_xjbMoney));
		assertEquals(other.setScale(2).toPlainString(), text(home, R.id.account_elseMoney));
		assertEquals(cash.add(other).setScale(2).toPlainString(), text(home, R.id.account_totalMoney));

		// exec builds a bridge logout call with a message and the callback name. The confirm alert
		// shows that message.
		run("click:home_accountSetting_btn;" + exec("logout", "{\"message\":\"退出？\",\"callback\":\"$.out\"}"));
		assertEquals("退出？", alert());
		String out = run("click:确定");
		// The page gets loginStatus false through the $.out callback, and the server no longer
		// accepts the old key.
		assertTrue(out, out.contains("\"message\":{\"loginStatus\":\"false\",\"triggered\":true,\"eventName\":\"$.out\"}"));
		assertEquals(home.getString(R.string.logoutsuccessful_common), alert());
		assertEquals("false", reply("common/getUserInfo.json?sessionkey=" + key).getString("successful"));
		run("click:确定;back");
		assertEquals(home, phone.front());
		assertEquals(View.GONE, home.findViewById(R.id.account_detail_layout).getVisibility());

		// custRole A: the consign-user alert instead of the page, after login and on later clicks
		run("click:home_xjb_btn;" + LOGIN_CONSIGN);
		assertEquals(home, phone.front());
		assertEquals(home.getString(R.string.consign_user), alert());
		run("click:确定;click:home_xjb_btn");
		assertEquals(home, phone.front());
		assertEquals(home.getString(R.string.consign_user), alert());
	}

	@Test
	public void exitClearsTheSessionAndLogsOut() throws Exception {
		// Logs in through the buy button and backs out, leaving a live session.
		run("click:home_tradebuy_btn;" + LOGIN + ";back");
		String key = CacheUtil.getSessionMap().get("sessionkey");
		// back on Home asks to exit, and 是 confirms.
		run("back");
		String out = run("click:是");
		// The exit kills the process, empties the session map and ends the session on the server.
		assertTrue(out, out.contains("the app killed its process"));
		assertTrue(CacheUtil.getSessionMap().isEmpty());
		assertEquals("false", reply("common/getUserInfo.json?sessionkey=" + key).getString("successful"));
	}
}
