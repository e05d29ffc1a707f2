/*
 * Drives the tab-stack screens end to end through the shared test host. A command string passed to
 * run clicks views, runs page script or presses back, and the assertions then read the front
 * activity's navigation bar, loaded URL and tab stack. The tests cover pushing and popping pages
 * inside one screen, back on a screen without a tab host, and the page-to-native methods: alerts,
 * confirms, loading dialogs, failure codes and page events. They also cover the error page and
 * reload path, each screen template, and the drop-down of extra right buttons.
 */
package com.wellebex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quavatra.android.R;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.widget.CustomProgressDialog;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTestBase;

/** Issue 3: web pages under the navigation bar in the tab-stack screens, and the page→native methods. */
public class BaseFragmentActivityTest extends AppTestBase {

	/**
	 * Reads how many pages the screen's tab host holds. findViewById gives null when the view is
	 * absent, so this is only called on screens started with a template.
	 */
	private static int stackSize(Activity a) {
		return ((TabBarGroup) a.findViewById(R.id.hl_hybrid_tab_host)).getStackSize();
	}

	@Test
	public void settingScreenStacksPagesAndGoesBack() {
		// Home is kept so that closing the last stacked page can be checked to return to this very
		// instance, not a new one.
		Activity home = phone.front();
		run("click:home_accountSetting_btn");
		Activity pop = phone.front();
		assertEquals("PopNewPageFragmentActivity", pop.getClass().getSimpleName());
		assertEquals("账户设置", text(pop, R.id.textView_navibar_title));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.textView_navibar_leftbutton).getVisibility());
		assertEquals("取消", text(pop, R.id.textView_navibar_rightbutton));
		// The start page is loaded from files/data, so the file has to exist there as well.
		assertEquals(DOC + "setting-index.html", url(pop));
		assertTrue(new File(pop.getFilesDir(), "data/setting-index.html").isFile());

		// Opening a webpage from inside the screen pushes onto the same activity's stack instead
		// of starting a new activity. The stack goes from 1 to 2 and the title follows the new
		// page.
		run("js:Core.openPage=[\"webpage\",{\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\",\"leftbuttonstatus\":\"show\"}]");
		assertSame(pop, phone.front());
		assertEquals(2, stackSize(pop));
		assertEquals(DOC + "setting-risk.html", url(pop));
		assertEquals("风险评估", text(pop, R.id.textView_navibar_title));
		// Each back pops one page and restores the previous page's URL and title; a back at stack
		// size 1 finishes the activity instead.
		run("back");
		assertEquals(1, stackSize(pop));
		assertEquals(DOC + "setting-index.html", url(pop));
		assertEquals("账户设置", text(pop, R.id.textView_navibar_title));
		run("back");
		assertTrue(pop.isFinishing());
		assertSame(home, phone.front());

		// The right button here cancels, so the screen closes at once and Home is in front again.
		run("click:home_accountSetting_btn;click:取消");
		assertSame(home, phone.front());
	}

	@Test
	public void backFinishesAScreenWithoutTabBar() {
		// started with no template extras, so no footer and no tab host
		Activity a = Robolectric.buildActivity(PopNewPageFragmentActivity.class).setup().get();
		// With no tab host there is no stack to pop, so back falls through to finishing the
		// activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageMethodsReachTheActivity() {
		// exec builds a page call to the named native method with its JSON argument; doAlert shows
		// the message as a plain alert.
		run("click:home_accountSetting_btn;" + exec("doAlert", "{\"message\":\"你好\"}"));
		assertEquals("你好", alert());
		// The first click dismisses the earlier alert. The confirm's OK then reports through the
		// event callback, with keepCallback true and the event name taken from jsOkCallback.
		String out = run("click:确定;" + exec("doConfirm", "{\"message\":\"确认吗\",\"jsOkCallback\":\"$.ok\"}") + ";click:确定");
		assertTrue(out, out.contains("js> cordova.callbackSuccess('Hybrid$EVENT$CALLBACK',{\"status\":1,\"message\":{\"triggered\":true,\"eventName\":\"$.ok\"},\"keepCallback\":true});"));
		run(exec("startLoading", "{\"message\":\"加载中\"}"));
		// startLoading and stopLoading share one progress dialog: the first puts it on screen and
		// the second removes it, leaving no dialog at all.
		assertTrue(phone.dialogs().get(0) instanceof CustomProgressDialog);
		run(exec("stopLoading", ""));
		assertTrue(phone.dialogs().isEmpty());
		// callFailProcess reads both code and message
		run(exec("callFailProcess", "{\"code\":\"ETS-5BP0001\",\"message\":\"m\"}"));
		// For this code the alert shows a fixed message from the app's strings, not the message
		// field.
		assertEquals(phone.front().getString(R.string.consign_user), alert());
		run("click:确定");

		// an active page event fires once when its page resumes
		run("js:Core.openPage=[\"popNewPage\",{\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\",\"locationpageid\":\"p1\",\"leftbuttonstatus\":\"show\"}];"
				+ exec("setPageEvents", "{\"pageName\":\"p1\",\"pageEvents\":[{\"eventName\":\"$.again\",\"isActive\":\"true\"}]}"));
		// Opening and leaving a page resumes p1 beneath it. The active event is delivered on the
		// first resume only, as the next two runs show.
		String page = "js:Core.openPage=[\"webpage\",{\"startpage\":\"setting-index.html\",\"leftbuttonstatus\":\"show\"}];back";
		assertTrue(run(page).contains("\"eventName\":\"$.again\""));
		assertFalse(run(page).contains("$.again"));
	}

	@Test
	public void errorPageTemplatesAndNaviBarButtons() {
		// A start page that does not exist falls back to the error page.
		run("click:home_accountSetting_btn;js:Core.openPage=[\"webpage\",{\"startpage\":\"nope.html\",\"leftbuttonstatus\":\"show\"}]");
		Activity pop = phone.front();
		assertEquals(DOC + "system-error.html", url(pop));
		// the browser's history (the host's web view keeps none)
		shadowOf(web(pop)).pushEntryToHistory(DOC + "nope.html");
		shadowOf(web(pop)).pushEntryToHistory(DOC + "system-error.html");
		// With no error URL kept, reloadWebView goes back one entry in the web view's history,
		// which is why the history is seeded first.
		run(exec("reloadWebView", ""));
		assertEquals(1, shadowOf(web(pop)).getGoBackInvocations());
		// with an error url kept, reloadWebView shows it again (showWebPage with a HashMap<String,String>)
		CacheUtil.setHistoryErrorUrl("http://127.0.0.1:18923/advisory");
		run(exec("reloadWebView", ""));
		assertEquals("http://127.0.0.1:18923/advisory", url(pop));
		run("back");

		// Each row holds the template name, the expected activity class, the start page and the
		// expected title. The title is null for the template without a navigation bar, and is then
		// not checked.
		String[][] templates = { { "xjb", "XjbFragmentActivity", "trade-money-index.html", "现金宝" },
				{ "setting", "SettingFragmentActivity", "setting-index.html", "账户设置" },
				{ "queryandtrade", "QueryAndTradeFragmentActivity", "query-trade-index.html", "查询交易" },
				{ "popNewWebviewWithNoNavi", "PopNewWebviewWithNoNaviFragmentActivity", "setting-risk.html", null } };
		for (String[] t : templates) {
			run("js:Core.openPage=[\"" + t[0] + "\",{\"startpage\":\"" + t[2] + "\"}]");
			Activity a = phone.front();
			assertEquals(t[1], a.getClass().getSimpleName());
			assertEquals(DOC + t[2], url(a));
			if (t[3] != null) assertEquals(t[3], text(a, R.id.textView_navibar_title));
			// Back closes the template screen and returns to the same stacked screen every time,
			// so each row starts from the same state.
			run("back");
			assertSame(pop, phone.front());
		}
		run("js:Core.openPage=[\"guidePage\",{}]");
		assertTrue(phone.front().findViewById(R.id.relativeLayout_guidepage_banner) != null);
		run("back");

		// A right button of type more gets a hidden list of sub-buttons, each carrying its own
		// type.
		run("js:Core.openPage=[\"popNewPage\",{\"startpage\":\"setting-risk.html\",\"rightbutton\":{\"type\":\"more\",\"title\":\"更多\","
				+ "\"subbuttons\":[{\"title\":\"刷新\",\"type\":\"refresh\"}]}}]");
		Activity more = phone.front();
		View list = more.findViewById(R.id.relativeLayout_navibar_subrightbuttons);
		assertEquals(View.GONE, list.getVisibility());
		// The right button toggles the list. Picking a row also hides it and runs that row's
		// action, here one reload of the web view.
		run("click:relativeLayout_navibar_rightbutton");
		assertEquals(View.VISIBLE, list.getVisibility());
		run("click:relativeLayout_navibar_rightbutton");
		assertEquals(View.GONE, list.getVisibility());
		run("click:relativeLayout_navibar_rightbutton;item:listView_navibar_subrightbuttons=0");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(1, shadowOf(web(more)).getReloadInvocations());
	}
}
