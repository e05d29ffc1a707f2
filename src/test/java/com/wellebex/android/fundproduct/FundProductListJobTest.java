/*
 * Checks the fund list screen against the same fund list the server serves. Rows are rebuilt
 * through each ListView's wrapped adapter, so tests see every row, not just those laid out. rows,
 * codes and servedTypes turn the screen and the served JSON into comparable lists. sql edits the
 * app's hsfund.db directly, so local data can differ from the server. Each test acts through run
 * steps (clicks, pulls, typing) and compares rows, section headers, colours, tabs and opened
 * activities with what the served data implies.
 */
package com.wellebex.android.fundproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.fundproduct.adapter.FundProductSectionArrayAdapter;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.bean.FundTypeInfo;
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.android.fundproduct.dboperator.FundTypeInfoDBOperator;
import com.wellebex.android.fundproduct.dboperator.MyAttentionFundInfoDBOperator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import fundserver.FundServer;

/** Issue 6: the fund list, its type tabs, my attention, refresh, the column toggle, search. */
public class FundProductListJobTest extends FundProductJobBase {

	/** The rows of list id: each row's views, built by the list's own adapter. */
	private List<View> rows(int id) {
		ListView list = (ListView) phone.front().findViewById(id);
		// The adapter set on the ListView is a HeaderViewListAdapter because of the refresh
		// header. Unwrapping it drops header positions, so index 0 is the first fund row.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<>();
		// A null convert view makes the adapter build a fresh row for each position, so reused
		// views never mix up rows.
		for (int i = 0; i < a.getCount(); i++) rows.add(a.getView(i, null, list));
		return rows;
	}

	/**
	 * Fund codes of list id in row order, read from each row's fundcode text. Callers compare them
	 * with lists built in served order.
	 */
	private List<String> codes(int id) {
		List<String> codes = new ArrayList<>();
		for (View row : rows(id)) codes.add(text(row, R.id.fundcode));
		return codes;
	}

	/**
	 * Types in all-values order, each kept once and only if some served fund has it. For example,
	 * all-values "A|B|C" with funds of types C and A gives [A, C].
	 */
	private List<String> servedTypes() throws Exception {
		List<String> present = new ArrayList<>();
		// The bar is escaped because split takes a regex, in which a bare | matches the empty
		// string and would split between every character.
		for (String t : fundList.getString("all-values").split("\\|"))
			for (JSONObject f : served.values())
				if (f.getString("fundtype").equals(t) && !present.contains(t)) present.add(t);
		return present;
	}

	private void sql(String statement) {
		// Opens the app's own database file read-write and closes it when the statement is done.
		// The app's next read of the table sees the change.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(phone.front().getDatabasePath("hsfund.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL(statement);
		}
	}

	@Test
	public void allFundsInTypeSectionsWithValuesColouredBySign() throws Exception {
		Activity act = phone.front();
		List<String> expectedHeaders = servedTypes(), headers = new ArrayList<>();
		List<View> rows = rows(R.id.fundInfoListAllItemView);
		// Every served fund needs exactly one row.
		assertEquals(served.size(), rows.size());
		for (View row : rows) {
			// remove rather than get: a duplicate or unserved code gives null, so the getString
			// below fails.
			JSONObject f = served.remove(text(row, R.id.fundcode));
			// Only the first row of a section shows its header, so the last header collected is
			// the current type. The check below thereby also requires rows to be grouped by type.
			if (row.findViewById(R.id.header_parent).getVisibility() == View.VISIBLE) headers.add(text(row, R.id.header_text));
			assertEquals(f.getString("fundtype"), headers.get(headers.size() - 1));
			assertEquals(f.getString("fundname"), text(row, R.id.fundname));
			assertEquals(f.getString("netdate"), text(row, R.id.nvdate));
			// With fundflag "1" the row shows incomeunit and a ratio in place of netvalue. With
			// buybusin "020" it shows an empty value and 正在发行 in place of a change.
			boolean money = f.getString("fundflag").equals("1"), issuing = f.getString("buybusin").equals("020");
			assertEquals(issuing ? "" : f.getString(money ? "incomeunit" : "netvalue"), text(row, R.id.netvalue));
			TextView change = (TextView) row.findViewById(R.id.upration);
			if (issuing) {
				assertEquals("正在发行", change.getText().toString());
				continue;
			}
			// incomeratio is scaled by 100 to match the shown percent, while dayinc is compared as
			// is. For example, incomeratio 0.0235 must read 2.35 once the % is stripped, within
			// 0.0005 to allow for rounding.
			double value = money ? f.getDouble("incomeratio") * 100 : f.getDouble("dayinc");
			assertEquals(value, Double.parseDouble(change.getText().toString().replace("%", "")), 0.0005);
			// The colour follows the sign of the served value, and exact zero has its own colour.
			int colour = value > 0 ? R.color.plus_upration : value < 0 ? R.color.minus_upration : R.color.zero_upration;
			assertEquals(act.getResources().getColor(colour), change.getCurrentTextColor());
		}
		// Headers must appear in all-values order, and only for types that have funds.
		assertEquals(expectedHeaders, headers);
	}

	@Test
	public void typeTabsEachListOnlyTheirTypeAndAnEmptyTypeSaysSo() throws Exception {
		LinearLayout tabs = (LinearLayout) phone.front().findViewById(R.id.linearLayout_FundTypeTab);
		// The first two tab children are fixed. Every later child must be a type tab labelled with
		// its type, in servedTypes order.
		assertEquals(R.id.textView_zixuan, tabs.getChildAt(0).getId());
		assertEquals(R.id.textView_quanbu, tabs.getChildAt(1).getId());
		List<String> tabTypes = new ArrayList<>();
		for (int i = 2; i < tabs.getChildCount(); i++) tabTypes.add(((TextView) tabs.getChildAt(i)).getText().toString());
		assertEquals(servedTypes(), tabTypes);
		for (String type : tabTypes) {
			run("click:" + type);
			List<String> expected = new ArrayList<>();
			for (JSONObject f : served.values())
				if (f.getString("fundtype").equals(type)) expected.add(f.getString("fundcode"));
			// A type tab fills the part list, not the all list, with that type's funds in served
			// order, and hides the no-data text.
			assertEquals(expected, codes(R.id.fundInfoListPartItemView));
			assertEquals(View.GONE, phone.front().findViewById(R.id.textView_noDataDesc).getVisibility());
		}
		String last = tabTypes.get(tabTypes.size() - 1);
		// Only the local allfund table loses the last type's rows, so the tab must read the
		// database: no rows, and the single-type no-data text shown.
		sql("delete from allfund where fundtype = '" + last + "'");
		run("click:" + last);
		assertEquals(0, codes(R.id.fundInfoListPartItemView).size());
		TextView noData = (TextView) phone.front().findViewById(R.id.textView_noDataDesc);
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(phone.front().getString(R.string.singletypenodatadesc_fundInfoList), noData.getText().toString());
	}

	@Test
	public void starAddsToAndRemovesFromMyAttention() {
		run("click:自选");
		TextView hint = (TextView) phone.front().findViewById(R.id.textView_noDataDesc);
		// With nothing starred, the attention tab shows its hint and no rows.
		assertTrue(hint.getText().toString().startsWith("*尚无自选基金"));
		assertEquals(0, codes(R.id.fundInfoListAllItemView).size());

		run("click:全部");
		String first = codes(R.id.fundInfoListAllItemView).get(0);
		// Starring the first row of the all list makes 自选 list just that fund, with its star drawn
		// on.
		run("click:relativeLayout_product_star;click:自选");
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(List.of(first), codes(R.id.fundInfoListAllItemView));
		ListView list = (ListView) phone.front().findViewById(R.id.fundInfoListAllItemView);
		// getChildAt counts laid-out children, header included, unlike the adapter positions used
		// by rows().
		View star = list.getChildAt(1).findViewById(R.id.textView_product_star); // child 0: the refresh header
		assertEquals(R.drawable.product_stat_on, shadowOf(star.getBackground()).getCreatedFromResId());

		// Clicking the star again on the attention list turns it off, and reopening 自选 brings back
		// the hint and an empty list.
		run("click:relativeLayout_product_star");
		assertEquals(R.drawable.product_stat_off, shadowOf(star.getBackground()).getCreatedFromResId());
		run("click:自选");
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(0, codes(R.id.fundInfoListAllItemView).size());
	}

	@Test
	public void pullToRefreshRewritesTheTablesAndReloads() throws Exception {
		// The first served code is deleted only locally, so it is missing from the list until a
		// refresh rewrites the table.
		String gone = served.keySet().iterator().next();
		sql("delete from allfund where fundcode = '" + gone + "'");
		run("click:全部");
		assertFalse(codes(R.id.fundInfoListAllItemView).contains(gone));

		// The pull's log must show both fetches. Afterwards the table holds every served fund
		// again, and the header is back to idle: progress hidden, pull text shown.
		String out = run("pull:fundInfoListAllItemView");
		assertTrue(out, out.contains("GET /product/fundinfolist.json") && out.contains("GET /product/fundprofit.json"));
		assertEquals(served.size(), codes(R.id.fundInfoListAllItemView).size());
		assertTrue(codes(R.id.fundInfoListAllItemView).contains(gone));
		Activity act = phone.front();
		assertEquals(View.GONE, act.findViewById(R.id.head_progressBar).getVisibility());
		assertEquals(act.getString(R.string.down_refresh), text(R.id.head_tipsTextView));
	}

	/** The fund list can't be fetched: the pull still ends and the list stays as it was. */
	@Test
	public void aPullWithTheServerDownStillEndsTheRefresh() throws Exception {
		((FundServer) ReflectionHelpers.getField(phone, "server")).stop();
		// With the server stopped above, the fetch fails, yet the header must still reset and the
		// rows stay as loaded at launch.
		run("pull:fundInfoListAllItemView");
		Activity act = phone.front();
		assertEquals(View.GONE, act.findViewById(R.id.head_progressBar).getVisibility());
		assertEquals(act.getString(R.string.down_refresh), text(R.id.head_tipsTextView));
		assertEquals(served.size(), codes(R.id.fundInfoListAllItemView).size());
	}

	/** A batch with an unreadable number is reported as failed, is not kept, and the next write goes through. */
	@Test
	public void aFailedWriteSaysSoAndTheNextOneGoesThrough() {
		Activity act = phone.front();
		ArrayList<FundInfo> funds = new ArrayList<>(AllFundInfoDBOperator.getAllFundInfo(act));
		List<FundTypeInfo> types = FundTypeInfoDBOperator.getAllFundTypeInfo(act);
		// Empty order numbers and an empty income ratio are the unreadable values. The fund and
		// the type each carry one.
		FundInfo bad = new FundInfo();
		bad.setFundOrderNo("");
		bad.setIncomeratio("");
		FundTypeInfo badType = new FundTypeInfo();
		badType.setFundOrderNo("");
		funds.add(bad);
		types.add(badType);
		// Each batch holding a bad item reports false, and so does the single insert of the bad
		// fund.
		assertFalse(AllFundInfoDBOperator.updateAllFundInfo(act, funds));
		assertFalse(FundTypeInfoDBOperator.updateAllFundTypeInfo(act, types));
		assertFalse(MyAttentionFundInfoDBOperator.insertMyAttentionFundInfoList(act, funds));
		assertFalse(MyAttentionFundInfoDBOperator.insertMyAttentionFundInfo(act, bad));

		// With the bad items removed, the same batches write again. The attention table then holds
		// only the one fund inserted, and the all list keeps every served fund.
		funds.remove(bad);
		types.remove(badType);
		assertTrue(AllFundInfoDBOperator.updateAllFundInfo(act, funds));
		assertTrue(FundTypeInfoDBOperator.updateAllFundTypeInfo(act, types));
		assertTrue(MyAttentionFundInfoDBOperator.insertMyAttentionFundInfo(act, funds.get(0)));
		run("click:自选");
		assertEquals(List.of(funds.get(0).getFundcode()), codes(R.id.fundInfoListAllItemView));
		run("click:全部");
		assertEquals(served.size(), codes(R.id.fundInfoListAllItemView).size());
	}

	/** Items removed from a sectioned list's data: each row shows its header only where a new type starts. */
	@Test
	public void sectionHeadersFollowTheItemsLeft() throws Exception {
		Activity act = phone.front();
		// Four funds are starred so that both the all list and the 自选 list have several rows to
		// check.
		for (FundInfo f : AllFundInfoDBOperator.getAllFundInfo(act).subList(0, 4)) MyAttentionFundInfoDBOperator.insertMyAttentionFundInfo(act, f);
		for (String tab : new String[] { "全部", "自选" }) {
			run("click:" + tab);
			ListView list = (ListView) act.findViewById(R.id.fundInfoListAllItemView);
			// linkedAdapter is read by reflection to reach the section adapter beneath the wrapped
			// one. Removing its first item changes the data without a reload.
			FundProductSectionArrayAdapter items = ReflectionHelpers.getField(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), "linkedAdapter");
			items.remove(items.getItem(0));
			String last = null;
			for (View row : rows(R.id.fundInfoListAllItemView)) {
				String type = served.get(text(row, R.id.fundcode)).getString("fundtype");
				// A header must show exactly when a row's type differs from the row above. last
				// starts null, so the first row always shows one. The type is the assertion
				// message.
				assertEquals(type, !type.equals(last), row.findViewById(R.id.header_parent).getVisibility() == View.VISIBLE);
				last = type;
			}
		}
	}

	@Test
	public void headerTogglesNavColumnAndUpdownShowsItsArrow() throws Exception {
		Activity act = phone.front();
		View row = rows(R.id.fundInfoListAllItemView).get(0);
		JSONObject f = served.get(text(row, R.id.fundcode));
		// The value column starts as net value.
		assertEquals(f.getString("netvalue"), text(row, R.id.netvalue));

		// The first header click switches to total net value and the left arrow; the second
		// switches back.
		run("click:RelativeLayout_fundNetValue");
		assertEquals(act.getString(R.string.totalNV_fundInfoList), text(R.id.TextView_fundNetValue));
		assertEquals(f.getString("totalnetvalue"), text(rows(R.id.fundInfoListAllItemView).get(0), R.id.netvalue));
		assertEquals(View.VISIBLE, act.findViewById(R.id.imageView_arrow_left).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.imageView_arrow_right).getVisibility());

		run("click:RelativeLayout_fundNetValue");
		assertEquals(act.getString(R.string.fundNetValue_fundInfoList), text(R.id.TextView_fundNetValue));
		assertEquals(f.getString("netvalue"), text(rows(R.id.fundInfoListAllItemView).get(0), R.id.netvalue));

		// The up/down arrow has no background until clicked. The click sets the bottom arrow and
		// puts a new adapter on the list.
		View arrow = act.findViewById(R.id.imageView_arrow_updown);
		assertNull(arrow.getBackground());
		ListAdapter before = ((ListView) act.findViewById(R.id.fundInfoListAllItemView)).getAdapter();
		run("click:RelativeLayout_updown");
		assertEquals(R.drawable.productlist_bottomarrow_titlebar, shadowOf(arrow.getBackground()).getCreatedFromResId());
		assertNotSame(before, ((ListView) act.findViewById(R.id.fundInfoListAllItemView)).getAdapter());
	}

	@Test
	public void searchByCodeNameOrInitialsOpensTheFund() {
		// Leaves the fund list, goes to the settings page, and opens the search page through the
		// page bridge.
		run("back;click:home_accountSetting_btn;js:Core.openPage=[\"fundproductsearch\",{}]");
		assertEquals("FundProductSearchActivity", phone.front().getClass().getSimpleName());
		run("type:editText=5199");
		List<String> expected = new ArrayList<>();
		// A code fragment must list every served code containing it, in served order.
		for (String code : served.keySet())
			if (code.contains("5199")) expected.add(code);
		assertEquals(expected, searched());
		// Names and letter initials also match, and an empty query lists nothing rather than
		// everything.
		run("type:editText=现金");
		assertEquals(List.of("519994"), searched());
		run("type:editText=WJSY");
		assertEquals(List.of("519004"), searched());
		run("type:editText=");
		assertEquals(0, searched().size());

		// Picks position 1 of the hyfj results, which must open the curve page of 519997.
		run("type:editText=hyfj;item:listView_search_fundInfo=1");
		assertEquals("FundProductCurveFragmentActivity", phone.front().getClass().getSimpleName());
		assertEquals("（519997）", text(R.id.textView_productcurve_fundcode));
	}

	/**
	 * Codes shown by the search results. An adapter not yet set counts as no results, and this is
	 * checked on every loop turn.
	 */
	private List<String> searched() {
		ListView list = (ListView) phone.front().findViewById(R.id.listView_search_fundInfo);
		List<String> codes = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			codes.add(text(list.getAdapter().getView(i, null, list), R.id.fundcode));
		return codes;
	}

	@Test
	public void aRowOpensTheDetailOfItsFund() {
		run("click:债券型");
		List<String> codes = codes(R.id.fundInfoListPartItemView);
		// The header takes position 0, so fund k sits at k+1 and codes.size() is the last fund.
		// Its code must fill the detail's full-width brackets.
		run("item:fundInfoListPartItemView=" + codes.size()); // row 0 is the refresh header
		assertEquals("FundProductCurveFragmentActivity", phone.front().getClass().getSimpleName());
		assertEquals("（" + codes.get(codes.size() - 1) + "）", text(R.id.textView_productcurve_fundcode));
	}
}
