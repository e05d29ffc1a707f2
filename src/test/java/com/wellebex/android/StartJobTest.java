/*
 * Runs one launch scenario and checks what it leaves behind. Home is the only activity, and the
 * web files sit under files/data. The yield shown matches the fund detail for the first money
 * fund, and the stored fund table holds the same codes as the fund list. Finally, back opens the
 * exit dialog, and declining it keeps Home.
 */
package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavatra.android.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppTestBase;

/** The start job (issue 2): launch reaches Home with the web bundle, yield banner and fund table; back asks before exit. */
public class StartJobTest extends AppTestBase {

	@Test
	public void startReachesHome() throws Exception {
		Activity home = phone.front();
		assertEquals("com.wellebex.android.home.HomeActivity", home.getClass().getName());
		assertEquals(1, phone.activities().size());

		File web = new File(home.getFilesDir(), "data");
		assertTrue(new File(web, "setting-index.html").isFile());
		assertTrue(new File(web, "system-error.html").isFile());

		String code = results("product/moneyfundquery.json").getJSONObject("fundList").getJSONArray("list").getJSONObject(0).getString("fundcode");
		JSONObject fund = results("product/funddetail.json?fundcode=" + code).getJSONObject("returnlist").getJSONArray("list").getJSONObject(0);
		// The ratio is taken as a float and scaled by 100, then compared after rounding to 3
		// places; beishu divides that float by 0.35f and is rounded to a whole number.
		float percent = (float) fund.getDouble("incomeratio") * 100;
		assertEquals(decimals(percent, 3), text(home, R.id.fund_pre));
		assertEquals(fund.getString("netdate"), text(home, R.id.account_date));
		assertEquals(decimals(percent / 0.35f, 0), text(home, R.id.beishu));

		// TreeSets compare the two code sets while ignoring order and duplicates in either source.
		Set<String> served = new TreeSet<>(), stored = new TreeSet<>();
		JSONArray funds = results("product/fundinfolist.json?channel=android").getJSONObject("returnlist").getJSONArray("list");
		for (int i = 0; i < funds.length(); i++) served.add(funds.getJSONObject(i).getString("fundcode"));
		// Opens the app's database file read-only; try-with-resources closes both the cursor and
		// the database.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("hsfund.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select fundcode from allfund", null)) {
			while (c.moveToNext()) stored.add(c.getString(0));
		}
		assertEquals(served, stored);

		phone.run("back");
		List<Dialog> dialogs = phone.dialogs();
		assertEquals(1, dialogs.size());
		ShadowAlertDialog exit = org.robolectric.Shadows.shadowOf((AlertDialog) dialogs.get(0));
		assertEquals(home.getString(R.string.exit_prompttitle_common), exit.getTitle().toString());
		assertEquals(home.getString(R.string.exit_promptcontent_common), exit.getMessage().toString());

		phone.run("click:否");
		assertFalse(dialogs.get(0).isShowing());
		assertSame(home, phone.front());
		assertFalse(home.isFinishing());
	}

	private static String decimals(float value, int scale) {
		// Float.toString gives the shortest decimal for the float, so rounding works on what is
		// printed. For example, 1.2345f becomes "1.2345" and, at scale 3 with HALF_UP, "1.235".
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
