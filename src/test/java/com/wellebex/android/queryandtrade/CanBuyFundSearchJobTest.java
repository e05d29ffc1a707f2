/*
 * Checks the can-buy fund search pages against the served fund list. Expectations come from the
 * same fundinfolist and moneyfundquery results the app fetches, and rows are read off the results
 * list's adapter. Picking a row opens the buy form, after a login when no one is logged in yet.
 * The form's page URL carries the fund's fields.
 */
package com.wellebex.android.queryandtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quavatra.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import host.AppTestBase;

/** Issue 8: the can-buy fund searches and the buy form they lead to. */
public class CanBuyFundSearchJobTest extends AppTestBase {

	@Override
	protected void launch() throws Exception {
		super.launch();
		// Every test starts on the settings page, from where the bridge opens the search pages.
		phone.run("click:home_accountSetting_btn");
	}

	/** The rows listed: code, name, NAV, date and label of each. */
	private List<List<String>> rows() {
		ListView list = (ListView) phone.front().findViewById(R.id.listView_search_fundInfo);
		List<List<String>> rows = new ArrayList<>();
		// An adapter not yet set counts as no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			List<String> cells = new ArrayList<>();
			for (int id : new int[] { R.id.fundcode, R.id.fundname, R.id.netvalue, R.id.nevdate, R.id.buybusin })
				cells.add(text(row, id));
			rows.add(cells);
		}
		return rows;
	}

	@Test
	public void searchListsOnlyBuyableNonMoneyFunds() throws Exception {
		run("js:Core.openPage=[\"canbuyfundsearch\",{\"title\":\"基金搜索\"}]");
		assertEquals("CanBuyFundListSearchActivity", phone.front().getClass().getSimpleName());
		JSONArray funds = results("product/fundinfolist.json?channel=android").getJSONObject("returnlist").getJSONArray("list");
		// The money list is kept as JSON text. A fund counts as money when its code appears there
		// in quotes, so a code can't match inside a longer one.
		String money = results("product/moneyfundquery.json").getJSONObject("fundList").getJSONArray("list").toString();
		List<List<String>> expected = new ArrayList<>();
		for (int i = 0; i < funds.length(); i++) {
			JSONObject f = funds.getJSONObject(i);
			String busin = f.getString("buybusin");
			// Only buybusin "020" or "022" funds are listed, labelled 认购 and 申购 respectively.
			if ((busin.equals("020") || busin.equals("022")) && !money.contains("\"" + f.getString("fundcode") + "\""))
				expected.add(List.of(f.getString("fundcode"), f.getString("fundname"), f.getString("netvalue"), f.getString("netdate"), busin.equals("020") ? "认购" : "申购"));
		}
		// At least three funds must be kept and at least three dropped, so the filter is really
		// exercised.
		assertTrue(expected.size() > 2 && expected.size() < funds.length() - 2);
		// The query 519 must list exactly the expected rows, in served order and with every cell.
		run("type:editText=519");
		assertEquals(expected, rows());
		run("type:editText=");
		assertEquals(0, rows().size());
		// Letter initials and a name fragment each narrow the list to one fund.
		run("type:editText=hycz");
		assertEquals("519001", rows().get(0).get(0));
		assertEquals(1, rows().size());
		run("type:editText=债券");
		assertEquals("宏远稳健收益债券", rows().get(0).get(1));
		assertEquals(1, rows().size());
	}

	@Test
	public void rowOpensTheBuyFormAfterLogin() {
		// Without a session, picking a row starts LoginActivity for a result with request code 4.
		// After login the form opens with comefrom=1.
		String out = run("js:Core.openPage=[\"canbuyfundsearch\",{}];type:editText=519004;item:listView_search_fundInfo=0");
		assertTrue(out, out.contains("LoginActivity for result, request code 4"));
		run(LOGIN);
		assertBuyForm("trade-buy-form.html?fundcode=519004&sharetype=A&fundrisklevel=0&fundname=%E5%AE%8F%E8%BF%9C%E7%A8%B3%E5%81%A5%E6%94%B6%E7%9B%8A%E5%80%BA%E5%88%B8&businflag=022&comefrom=1");

		// Now logged in, the search opened from the money page goes straight to the form, with
		// comefrom=0 and no login.
		out = run("back;back;js:Core.openPage=[\"canbuyfundsearchfrommoney\",{}];type:editText=混合;item:listView_search_fundInfo=0");
		assertFalse(out, out.contains("LoginActivity"));
		assertBuyForm("trade-buy-form.html?fundcode=519003&sharetype=A&fundrisklevel=1&fundname=%E5%AE%8F%E8%BF%9C%E5%9D%87%E8%A1%A1%E9%85%8D%E7%BD%AE%E6%B7%B7%E5%90%88&businflag=022&comefrom=0");
	}

	/**
	 * The form is a PopNewPageFragmentActivity titled 基金购买 and loading the given document page.
	 */
	private void assertBuyForm(String page) {
		Activity form = phone.front();
		assertEquals("PopNewPageFragmentActivity", form.getClass().getSimpleName());
		assertEquals("基金购买", text(form, R.id.textView_navibar_title));
		assertEquals(DOC + page, url(form));
	}
}
