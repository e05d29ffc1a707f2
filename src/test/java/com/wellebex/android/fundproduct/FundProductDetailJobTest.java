/*
 * Tests the fund detail screen and the fund info screen, reached by tapping a fund's row in the
 * all-funds list. The inherited served map gives each fund's record by code. The tests compare the
 * header, risk badge and value panels with those records, and the chart's points with the NAV
 * history fetched straight from the server for each range. They also check the five-day list
 * against the last five chart points, the buy button's paths by login and fund state, the bottom
 * links, and the info tabs against the advisory entries. A graded fund is checked to show another
 * fund code's profit.
 */
package com.wellebex.android.fundproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.fundproduct.itemview.FundCurveItemView;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7: fund detail (header, NAV chart and ranges, 5-day list, buy, bottom links) and the fund info tabs. */
public class FundProductDetailJobTest extends FundProductJobBase {

	/**
	 * Drops the percent sign so shown rates can be compared as numbers within a tolerance.
	 */
	private static double num(String text) {
		return Double.parseDouble(text.replace("%", ""));
	}

	/** Taps the fund's row in the all-funds list (row 0 is the refresh header). */
	private JSONObject open(String code) {
		// Each row's view is built from the adapter to read its code. If no row matches, nothing
		// is tapped and the code check below fails.
		ListView list = (ListView) phone.front().findViewById(R.id.fundInfoListAllItemView);
		ListAdapter rows = list.getAdapter();
		for (int i = 1; i < rows.getCount(); i++)
			if (code.equals(((TextView) rows.getView(i, null, list).findViewById(R.id.fundcode)).getText().toString())) {
				run("item:fundInfoListAllItemView=" + i);
				break;
			}
		assertEquals("（" + code + "）", text(R.id.textView_productcurve_fundcode));
		// The fund's served record, used by the callers' header checks.
		return served.get(code);
	}

	@Test
	public void headerWithNavPanelOrMoneyFundPanel() throws Exception {
		// Indexed by the fund's risk level, so levels 0, 1 and 2 pick the low, mid and high
		// badges.
		int[] badges = { R.drawable.productcurve_low, R.drawable.productcurve_mid, R.drawable.productcurve_high };
		for (String code : new String[] { "519001", "519994" }) {
			JSONObject f = open(code);
			Activity act = phone.front();
			assertEquals(f.getString("fundname"), text(R.id.textView_productcurve_fundname));
			assertEquals(f.getString("fundtype"), text(R.id.textView_productcurve_fundtype));
			assertEquals(f.getString("netdate"), text(R.id.textView_productcurve_fundnavdate));
			assertEquals(badges[f.getInt("fundrisklevel")], shadowOf(act.findViewById(R.id.textView_riskLevel).getBackground()).getCreatedFromResId());
			// A fundflag of 1 marks a money fund: its income panel is shown and the NAV panel
			// hidden, and otherwise the reverse.
			boolean money = f.getString("fundflag").equals("1");
			assertEquals(money ? View.GONE : View.VISIBLE, act.findViewById(R.id.horizontalScrollView_fundinfo_putong).getVisibility());
			assertEquals(money ? View.VISIBLE : View.GONE, act.findViewById(R.id.horizontalScrollView_fundinfo_huobi).getVisibility());
			if (money) {
				assertEquals(f.getString("incomeunit"), text(R.id.textView_mwfsy));
				// The ratio is shown as a percentage, so a served 0.0345 shows as 3.45 and must
				// match within 0.0005.
				assertEquals(f.getDouble("incomeratio") * 100, num(text(R.id.textView_qrnhl)), 0.0005);
			} else {
				assertEquals(f.getString("netvalue"), text(R.id.textView_latestnav));
				assertEquals(f.getString("totalnetvalue"), text(R.id.textView_totalnav));
				// The day's change is shown rounded, so it is compared within 0.005.
				assertEquals(f.getDouble("dayinc"), num(text(R.id.textView_dayup)), 0.005);
			}
			run("back");
		}
	}

	/** The served history as "date nav totalnav" lines, parsed the way the chart parses them. */
	private static List<String> history(String code, String months) throws Exception {
		// Posts the same form the app sends for the chart and reads results.fundnetvalues.list
		// from the reply.
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "product/netvalue.json").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("fundcode=" + code + "&months=" + months).getBytes(StandardCharsets.UTF_8));
		JSONArray list = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("results")
				.getJSONObject("fundnetvalues").getJSONArray("list");
		List<String> points = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			// Values pass through Float.valueOf so they print as the chart's float fields do;
			// 1.2300 becomes 1.23 on both sides.
			points.add(p.getString("date") + " " + Float.valueOf(p.getString("netvalue")) + " " + Float.valueOf(p.getString("totalnetvalue")));
		}
		return points;
	}

	private List<String> chart() {
		List<String> points = new ArrayList<>();
		// data_ is the chart's private list of points, read by reflection.
		List<FundCurveItemView.Data> data = ReflectionHelpers.getField(phone.front().findViewById(R.id.fundChartItemView), "data_");
		for (FundCurveItemView.Data d : data) points.add(d.date_ + " " + d.net_value_ + " " + d.total_value_);
		return points;
	}

	@Test
	public void chartRangesRedrawFromTheServerAndSeriesSwitchLocally() throws Exception {
		open("519001");
		List<String> month = history("519001", "1");
		assertEquals(month, chart());
		ListView five = (ListView) phone.front().findViewById(R.id.listView_fundcurve_5daynav);
		assertEquals(5, five.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			Map<?, ?> row = (Map<?, ?>) five.getAdapter().getItem(i);
			// The five-day list runs newest first: row 0 is the last chart point and row 4 the
			// fifth from the end.
			String[] p = month.get(month.size() - 1 - i).split(" ");
			assertEquals(p[0], row.get("nevdate"));
			// Comparing as Float ignores trailing zeros in the shown NAV.
			assertEquals(Float.valueOf(p[1]), Float.valueOf((String) row.get("nev")));
		}
		// Each range button posts the months value beside it and the chart is redrawn from the
		// reply; the full range asks for 200 months.
		String[][] ranges = { { "3month", "3" }, { "6month", "6" }, { "12month", "12" }, { "allmonth", "200" } };
		for (String[] r : ranges) {
			String out = run("click:radioButton_" + r[0]);
			assertTrue(out, out.contains("POST /product/netvalue.json {fundcode=519001, months=" + r[1]));
			assertEquals(history("519001", r[1]), chart());
		}
		FundCurveItemView view = (FundCurveItemView) phone.front().findViewById(R.id.fundChartItemView);
		// Switching between NAV and total NAV only changes the chart's type and sends no new
		// request.
		String out = run("click:radioButton_productcurve_totalnetvalue");
		assertFalse(out, out.contains("netvalue.json"));
		assertEquals("totalnetvalue", view.getType());
		run("click:radioButton_productcurve_netvalue");
		assertEquals("netvalue", view.getType());
	}

	@Test
	public void buyLoggedOutLogsInThenOpensTheBuyForm() {
		open("519001");
		String out = run("click:textView_productcurve_buy");
		// Logged out, buy opens the login screen with request code 3. After login the buy form
		// opens with the fund's code, share type, risk level, name and flags in its query.
		assertTrue(out, out.contains("LoginActivity for result, request code 3"));
		run(LOGIN);
		assertEquals("PopNewPageFragmentActivity", phone.front().getClass().getSimpleName());
		assertEquals(DOC + "trade-buy-form.html?fundcode=519001&sharetype=A&fundrisklevel=2&fundname=宏远成长精选股票&businflag=022&comefrom=1", url(phone.front()));
	}

	@Test
	public void consignUserGetsTheAlertAndAClosedFundDoesNothing() {
		open("519004");
		// Logging in as a consign user and going back leaves the detail screen in front, now
		// logged in.
		run("click:textView_productcurve_buy;" + LOGIN_CONSIGN + ";back");
		run("click:textView_productcurve_buy");
		assertEquals(1, phone.dialogs().size());
		// A consign user's buy shows the consign alert instead of the form.
		assertEquals(phone.front().getString(R.string.consign_user), alert());

		run("click:确定;back");
		open("519005");
		// A fund closed for buying shows the paused label, and tapping it starts no screen and
		// shows no dialog.
		assertEquals("暂停购买", text(R.id.textView_productcurve_buy));
		Activity detail = phone.front();
		String out = run("click:textView_productcurve_buy");
		assertFalse(out, out.contains("-> start"));
		assertSame(detail, phone.front());
		assertTrue(phone.dialogs().isEmpty());
	}

	@Test
	public void bottomLinksOpenTheFundPages() {
		open("519001");
		String[][] links = { { "overview", "fundInfo-overview.html" }, { "funddividends", "fund-dividends.html" }, { "assetPortfolio", "fund-investcomb.html" } };
		for (String[] l : links) {
			// Each bottom link opens its page with the fund code as the query.
			run("click:textView_productcurve_" + l[0] + "_bottom");
			assertEquals(DOC + l[1] + "?fundcode=519001", url(phone.front()));
			run("back");
		}
	}

	private String infoUrl() {
		ViewGroup box = (ViewGroup) phone.front().findViewById(R.id.relativeLayout_fundproductinfo_webview);
		// The info web view is found by the hybrid view's id inside its container.
		return shadowOf(((HybridView) box.findViewById(HybridActivity.HYBRID_VIEW)).getWebView()).getLastLoadedUrl();
	}

	@Test
	public void fundInfoShowsOneTabPerAdvisoryEntry() throws Exception {
		open("519001");
		// From the overview page, openPage opens the fund info screen with the fund's code and
		// name.
		run("click:textView_productcurve_overview_bottom;js:Core.openPage=[\"fundproductinfo\",{\"fundCode\":\"519001\",\"fundName\":\"宏远成长精选股票\"}]");
		assertEquals("FundProductInfoFragmentActivity", phone.front().getClass().getSimpleName());
		assertEquals("宏远成长精选股票", text(R.id.marqueeTextView_fundproductinfo_fundname_navibar));
		assertEquals("519001", text(R.id.textView_fundproductinfo_fundcode_navibar));
		String advisory = phone.front().getString(R.string.advisory_url);
		String reply = fetch(advisory + "/mobile/funds/519001/?channel=android");
		// This reply wraps its JSON in a call, so the text between the first open parenthesis and
		// the last close parenthesis is parsed.
		JSONArray entries = new JSONObject(reply.substring(reply.indexOf('(') + 1, reply.lastIndexOf(')'))).getJSONObject("results").getJSONArray("returnlist");
		LinearLayout tabs = (LinearLayout) phone.front().findViewById(R.id.linearLayout_Tab);
		assertEquals(entries.length(), tabs.getChildCount());
		for (int i = 0; i < entries.length(); i++)
			assertEquals(entries.getJSONObject(i).getString("title"), ((TextView) tabs.getChildAt(i)).getText().toString());
		// The first entry's page is loaded on opening; tapping the last tab by its title loads
		// that entry's page.
		assertEquals(advisory + entries.getJSONObject(0).getString("url"), infoUrl());
		JSONObject last = entries.getJSONObject(entries.length() - 1);
		run("click:" + last.getString("title"));
		assertEquals(advisory + last.getString("url"), infoUrl());

		// An unknown fund code gets no usable reply, and the error page is shown instead.
		run("back;js:Core.openPage=[\"fundproductinfo\",{\"fundCode\":\"000000\",\"fundName\":\"无此基金\"}]");
		assertEquals(DOC + "system-error.html", infoUrl());
	}

	@Test
	public void gradedFundShowsItsOwnMoneyFundsProfit() throws Exception {
		Map<String, JSONObject> profit = new HashMap<>();
		JSONArray list = results("product/fundprofit.json").getJSONObject("fundProfitList").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) profit.put(list.getJSONObject(i).getString("fundcode"), list.getJSONObject(i));
		String own = profit.get("519994").getString("netvalue");
		// The two funds' values must differ, or showing the wrong fund's value would pass
		// unnoticed.
		assertNotEquals(profit.get("519996").getString("netvalue"), own);

		// Row 1 of the filtered list is fund 519995. Its detail fetches fundprofit.json with a GET
		// and shows the profit record of 519994.
		String out = run("click:理财型;item:fundInfoListPartItemView=1");
		assertTrue(out, out.contains("GET /product/fundprofit.json"));
		assertEquals("（519995）", text(R.id.textView_productcurve_fundcode));
		assertEquals(own, text(R.id.textView_latestnav));
		assertEquals(profit.get("519994").getDouble("dailyinc"), num(text(R.id.textView_dayup)), 0.005);
	}
}
