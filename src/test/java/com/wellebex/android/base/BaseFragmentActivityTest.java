package com.wellebex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.widget.CustomProgressDialog;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import host.HostAssets;
import host.HostWebView;

/** Issue 3: web pages under the navigation bar in the tab-stack screens, and the page→native methods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public class BaseFragmentActivityTest {
	static final String DOC = "file:///data/data/com.quavatra.android/files/data/";

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final AppDriver phone = new AppDriver(new PrintStream(log, true), null);

	@Before
	public void start() {
		phone.start();
	}

	@After
	public void stop() {
		phone.stop();
		System.out.print(log.toString(StandardCharsets.UTF_8));
	}

	/** Runs steps; returns what the phone printed for them. */
	private String run(String steps) {
		int from = log.size();
		phone.run(steps);
		byte[] all = log.toByteArray();
		return new String(all, from, all.length - from, StandardCharsets.UTF_8);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static HybridWebView web(Activity a) {
		return ((HybridActivity) a).getHybridView().getWebView();
	}

	private static String url(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	private static int stackSize(Activity a) {
		return ((TabBarGroup) a.findViewById(R.id.hl_hybrid_tab_host)).getStackSize();
	}

	@Test
	public void settingScreenStacksPagesAndGoesBack() {
		Activity home = phone.front();
		run("click:home_accountSetting_btn");
		Activity pop = phone.front();
		assertEquals("PopNewPageFragmentActivity", pop.getClass().getSimpleName());
		assertEquals("账户设置", text(pop, R.id.textView_navibar_title));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.textView_navibar_leftbutton).getVisibility());
		assertEquals("取消", text(pop, R.id.textView_navibar_rightbutton));
		assertEquals(DOC + "setting-index.html", url(pop));
		assertTrue(new File(pop.getFilesDir(), "data/setting-index.html").isFile());

		run("js:Core.openPage=[\"webpage\",{\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\",\"leftbuttonstatus\":\"show\"}]");
		assertSame(pop, phone.front());
		assertEquals(2, stackSize(pop));
		assertEquals(DOC + "setting-risk.html", url(pop));
		assertEquals("风险评估", text(pop, R.id.textView_navibar_title));
		run("back");
		assertEquals(1, stackSize(pop));
		assertEquals(DOC + "setting-index.html", url(pop));
		assertEquals("账户设置", text(pop, R.id.textView_navibar_title));
		run("back");
		assertTrue(pop.isFinishing());
		assertSame(home, phone.front());

		run("click:home_accountSetting_btn;click:取消");
		assertSame(home, phone.front());
	}

	@Test
	public void pageMethodsReachTheActivity() {
		run("click:home_accountSetting_btn;js:Core.execMethod=[\"doAlert\",\"{\\\"message\\\":\\\"你好\\\"}\"]");
		assertEquals("你好", shadowOf((AlertDialog) phone.dialogs().get(0)).getMessage().toString());
		String out = run("click:确定;js:Core.execMethod=[\"doConfirm\",\"{\\\"message\\\":\\\"确认吗\\\",\\\"jsOkCallback\\\":\\\"$.ok\\\"}\"];click:确定");
		assertTrue(out, out.contains("js> cordova.callbackSuccess('Hybrid$EVENT$CALLBACK',{\"status\":1,\"message\":{\"triggered\":true,\"eventName\":\"$.ok\"},\"keepCallback\":true});"));
		run("js:Core.execMethod=[\"startLoading\",\"{\\\"message\\\":\\\"加载中\\\"}\"]");
		assertTrue(phone.dialogs().get(0) instanceof CustomProgressDialog);
		run("js:Core.execMethod=[\"stopLoading\",\"\"]");
		assertTrue(phone.dialogs().isEmpty());
		// callFailProcess reads both code and message
		run("js:Core.execMethod=[\"callFailProcess\",\"{\\\"code\\\":\\\"ETS-5BP0001\\\",\\\"message\\\":\\\"m\\\"}\"]");
		assertEquals(phone.front().getString(R.string.consign_user), shadowOf((AlertDialog) phone.dialogs().get(0)).getMessage().toString());
		run("click:确定");

		// an active page event fires once when its page resumes
		run("js:Core.openPage=[\"popNewPage\",{\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\",\"locationpageid\":\"p1\",\"leftbuttonstatus\":\"show\"}];"
				+ "js:Core.execMethod=[\"setPageEvents\",\"{\\\"pageName\\\":\\\"p1\\\",\\\"pageEvents\\\":[{\\\"eventName\\\":\\\"$.again\\\",\\\"isActive\\\":\\\"true\\\"}]}\"]");
		String page = "js:Core.openPage=[\"webpage\",{\"startpage\":\"setting-index.html\",\"leftbuttonstatus\":\"show\"}];back";
		assertTrue(run(page).contains("\"eventName\":\"$.again\""));
		assertFalse(run(page).contains("$.again"));
	}

	@Test
	public void errorPageTemplatesAndNaviBarButtons() {
		run("click:home_accountSetting_btn;js:Core.openPage=[\"webpage\",{\"startpage\":\"nope.html\",\"leftbuttonstatus\":\"show\"}]");
		Activity pop = phone.front();
		assertEquals(DOC + "system-error.html", url(pop));
		// the browser's history (the host's web view keeps none)
		shadowOf(web(pop)).pushEntryToHistory(DOC + "nope.html");
		shadowOf(web(pop)).pushEntryToHistory(DOC + "system-error.html");
		run("js:Core.execMethod=[\"reloadWebView\",\"\"]");
		assertEquals(1, shadowOf(web(pop)).getGoBackInvocations());
		// with an error url kept, reloadWebView shows it again (showWebPage with a HashMap<String,String>)
		CacheUtil.setHistoryErrorUrl("http://127.0.0.1:18923/advisory");
		run("js:Core.execMethod=[\"reloadWebView\",\"\"]");
		assertEquals("http://127.0.0.1:18923/advisory", url(pop));
		run("back");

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
			run("back");
			assertSame(pop, phone.front());
		}
		run("js:Core.openPage=[\"guidePage\",{}]");
		assertTrue(phone.front().findViewById(R.id.relativeLayout_guidepage_banner) != null);
		run("back");

		run("js:Core.openPage=[\"popNewPage\",{\"startpage\":\"setting-risk.html\",\"rightbutton\":{\"type\":\"more\",\"title\":\"更多\","
				+ "\"subbuttons\":[{\"title\":\"刷新\",\"type\":\"refresh\"}]}}]");
		Activity more = phone.front();
		View list = more.findViewById(R.id.relativeLayout_navibar_subrightbuttons);
		assertEquals(View.GONE, list.getVisibility());
		run("click:relativeLayout_navibar_rightbutton");
		assertEquals(View.VISIBLE, list.getVisibility());
		run("click:relativeLayout_navibar_rightbutton");
		assertEquals(View.GONE, list.getVisibility());
		run("click:relativeLayout_navibar_rightbutton;item:listView_navibar_subrightbuttons=0");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(1, shadowOf(web(more)).getReloadInvocations());
	}
}
