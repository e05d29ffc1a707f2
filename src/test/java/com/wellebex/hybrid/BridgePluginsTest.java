/*
 * Drives the hybrid plugins through the page bridge. Each js: step calls a plugin action with JSON
 * arguments, and the run output logs the callback id and its result. call() extracts the message
 * from that log: from the synchronous return or, when that is empty, from the cordova callback
 * sent to the page. Tests check each plugin's effect on preferences, themes, the activity and page
 * stack, badges, the header and dialogs. Process-wide settings they change are restored in finally
 * blocks so that later tests start from the defaults.
 */
package com.wellebex.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.quavatra.android.R;
import com.wellebex.android.common.widget.CustomProgressDialog;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.Encrypt3Des;
import com.wellebex.hybrid.widget.BadgeView;
import com.wellebex.hybrid.widget.FragmentGroup;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.wellebex.hybrid.widget.UIPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppTestBase;

/** Issue 4: the plugins of res/xml/hybrid.xml reached through the page bridge, on the 账户设置 popNewPage screen. */
public class BridgePluginsTest extends AppTestBase {

	@Override
	protected void launch() throws Exception {
		super.launch();
		phone.run("click:home_accountSetting_btn");
	}

	/** A js: step's result message: the synchronous return, else the callback statement sent to the page. */
	private Object call(String step) throws Exception {
		String out = run(step);
		// Group 1 is the callback id, and group 2 is whatever follows "returned:".
		Matcher m = Pattern.compile("callbackId=(\\S+) returned: (.*)").matcher(out);
		assertTrue(out, m.find());
		String json = m.group(2).trim();
		// An empty return means the result went to the page. The cordova callback statement for
		// the same id carries it as its second argument.
		if (json.isEmpty()) {
			Matcher cb = Pattern.compile("js> cordova\\.callback\\w+\\('" + m.group(1) + "',(.*)\\);").matcher(out);
			assertTrue(out, cb.find());
			json = cb.group(1);
		}
		// The message may be a String, JSONObject or JSONArray, so callers cast.
		return new JSONObject(json).get("message");
	}

	@Test
	public void coreKeepsEncryptedConfigAndDataSetValues() throws Exception {
		String cipher = (String) call("js:Core.saveEncryptValue=[\"k\",\"明文\",\"s\"]");
		// The saved value is not the plain text, and the same cipher sits in hybrid-spf under the
		// key.
		assertNotEquals("明文", cipher);
		assertEquals(cipher, phone.front().getSharedPreferences("hybrid-spf", Context.MODE_PRIVATE).getString("k", null));
		assertEquals("明文", call("js:Core.getEncryptValue=[\"k\",\"s\"]"));
		// Reading with a different second argument yields something other than the plain text.
		assertNotEquals("明文", call("js:Core.getEncryptValue=[\"k\",\"wrong\"]"));
		// sEncryptKey2 is static, so changing it through the bridge would leak into other tests.
		// The finally block restores it.
		String key2 = Encrypt3Des.sEncryptKey2;
		try {
			call("js:Core.setEncryptKey2=[\"other\"]");
			assertNotEquals("明文", call("js:Core.getEncryptValue=[\"k\",\"s\"]"));
		} finally {
			Encrypt3Des.sEncryptKey2 = key2;
		}

		call("js:Core.writeConfig=[\"a\",\"1\"]");
		assertEquals("1", call("js:Core.readConfig=[\"a\"]"));
		// Writing an empty value removes the key rather than storing an empty string.
		call("js:Core.writeConfig=[\"a\",\"\"]");
		assertFalse(phone.front().getSharedPreferences("hybrid-config", Context.MODE_PRIVATE).contains("a"));
		call("js:Core.writeDataSet=[\"set\",\"x\",\"v\"]");
		assertEquals("v", call("js:Core.readDataSet=[\"set\",\"x\"]"));
		// An unknown data-set key returns the string "null", not a JSON null.
		assertEquals("null", call("js:Core.readDataSet=[\"set\",\"unknown\"]"));
	}

	@Test
	public void coreChangesThemes() throws Exception {
		try {
			// Two themes are offered, and default is current at the start.
			JSONArray themes = (JSONArray) call("js:Core.getThemes=[]");
			assertEquals(2, themes.length());
			assertEquals("default", themes.getJSONObject(0).getString("name"));
			assertTrue(themes.getJSONObject(0).getBoolean("isCurrent"));
			assertEquals("蓝色", themes.getJSONObject(1).getString("title"));
			assertFalse(themes.getJSONObject(1).getBoolean("isCurrent"));

			// A successful change fires themechanged on the page. An unknown name fires nothing
			// and leaves blue current.
			assertTrue(run("js:Core.changeTheme=[\"blue\"]").contains("js> try{cordova.fireDocumentEvent('themechanged');}catch(e){}"));
			assertEquals("blue", ((JSONObject) call("js:Core.getCurrentTheme=[]")).getString("name"));
			assertFalse(run("js:Core.changeTheme=[\"nosuch\"]").contains("themechanged"));
			assertEquals("blue", ((JSONObject) call("js:Core.getCurrentTheme=[]")).getString("name"));
		} finally {
			// The theme lives in the application-wide config, so it is reset for the tests that
			// follow.
			HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getConfig().setTheme("default");
		}
	}

	@Test
	public void coreOpensPagesAndGoesBack() throws Exception {
		Activity setting = phone.front();
		// A title passed to openPage shows in the navigation bar. back with no arguments returns
		// to the very same settings activity.
		run("js:Core.openPage=[\"popNewPage\",{\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\"}]");
		assertEquals("风险评估", text(R.id.textView_navibar_title));
		run("js:Core.back=[]");
		assertSame(setting, phone.front());

		// The same page opened from an hsopenpage link loads the startpage.
		run("link:hsopenpage://popNewPage?args={\"startpage\":\"setting-risk.html\",\"title\":\"风险评估\"}");
		Activity pop = phone.front();
		assertEquals(DOC + "setting-risk.html", url(pop));
		TabBarGroup tabs = (TabBarGroup) pop.findViewById(R.id.hl_hybrid_tab_host);
		String push = "js:Core.openPage=[\"webpage\",{\"startpage\":\"setting-index.html\",\"pageid\":\"%s\"}]";
		// Two webpage pushes, p2 and p3, stack on the start page, making three.
		run(String.format(push, "p2") + ";" + String.format(push, "p3"));
		assertEquals(3, tabs.getStackSize());
		// back to p2 pops the pages above p2. Given with the container id, it does the same after
		// p3 is pushed again, and a plain back then pops one more.
		run("js:Core.back=[\"p2\"]");
		assertEquals(2, tabs.getStackSize());
		run(String.format(push, "p3") + ";js:Core.back=[{\"fid\":" + HybridActivity.HYBRID_CONTAINER + ",\"pageid\":\"p2\"}]");
		assertEquals(2, tabs.getStackSize());
		run("js:Core.back=[]");
		assertEquals(1, tabs.getStackSize());

		// After overrideBackbutton the web view reports the back button bound, and back then
		// returns to the settings activity.
		call("js:Core.overrideBackbutton=[]");
		assertTrue(web(pop).isBackButtonBound());
		run("js:Core.back=[]");
		assertSame(setting, phone.front());
	}

	@Test
	public void uiInteractiveAndPageLoadingPlugins() throws Exception {
		Activity pop = phone.front();
		// Arguments are the badge text and the tab index.
		call("js:UI.bottom.setBadgeValue=[\"3\",0]");
		View tab = ((FragmentGroup) pop.findViewById(R.id.hl_hybrid_tab_host)).getRadioButtonAt(0);
		assertEquals(R.id.hidden_tab, tab.getId());
		// The badge's view id is kept as a tag on the tab, and the badge sits in the tab's own
		// parent.
		BadgeView badge = (BadgeView) pop.findViewById((Integer) tab.getTag(UIPlugin.TAG_BADGE_VIEW_ID));
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertSame(tab.getParent(), badge.getParent());
		// A second value reuses the same badge view.
		call("js:UI.bottom.setBadgeValue=[\"5\",0]");
		assertSame(badge, pop.findViewById((Integer) tab.getTag(UIPlugin.TAG_BADGE_VIEW_ID)));
		assertEquals("5", badge.getText().toString());
		call("js:UI.bottom.hideBadge=[0]");
		assertEquals(View.GONE, badge.getVisibility());
		call("js:UI.top.show=[]");
		assertEquals(View.VISIBLE, pop.findViewById(HybridActivity.HYBRID_HEADER).getVisibility());
		call("js:UI.top.hide=[]");
		assertEquals(View.GONE, pop.findViewById(HybridActivity.HYBRID_HEADER).getVisibility());

		// Interactive: a message to a HybridView (by id) is run there or handed to its page's init callback
		String init = run("js:Interactive.init=[]");
		// The init call's callback id is kept. A message the view can't run itself goes back to
		// the page through it, with keepCallback true so the callback stays open.
		String initId = init.replaceAll("(?s).*callbackId=(\\S+) returned.*", "$1");
		String post = "js:Interactive.postMessage=[\"" + HybridActivity.HYBRID_VIEW + "\",%s]";
		run(String.format(post, "{\"callback\":\"loadUrl\",\"args\":\"" + DOC + "setting-risk.html\"}"));
		assertEquals(DOC + "setting-risk.html", url(pop));
		assertTrue(run(String.format(post, "{\"callback\":\"refresh\",\"args\":\"x\"}"))
				.contains("js> cordova.callbackSuccess('" + initId + "',{\"status\":1,\"message\":{\"callback\":\"refresh\",\"args\":\"x\"},\"keepCallback\":true});"));

		// PageLoading: the loading dialog while an http page loads
		run("link:http://127.0.0.1:18923/advisory");
		// An http link creates the loading dialog, which is no longer showing once the page has
		// loaded.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CustomProgressDialog);
		assertEquals(pop.getString(R.string.common_page_loadingview), text(loading.getWindow().getDecorView(), R.id.textView_loading_message));
		assertFalse(loading.isShowing());
		// hsnew=1 with argv opens the link on a new page titled from argv, with the full link as
		// its URL.
		String link = "http://127.0.0.1:18923/advisory?hsnew=1&argv={\"title\":\"新页\"}";
		run("link:" + link);
		assertEquals("新页", text(R.id.textView_navibar_title));
		assertEquals(link, url(phone.front()));
	}

	@Test
	public void uiSwitchesTabsOnTheMainThread() throws Exception {
		TabBarGroup tabs = (TabBarGroup) phone.front().findViewById(R.id.hl_hybrid_tab_host);
		// A second radio button is added so that tab 1 exists.
		RadioButton second = new RadioButton(phone.front());
		tabs.addView(second);
		List<Boolean> onMain = new ArrayList<Boolean>();
		// The listener records whether each change ran on the main looper. Exactly one change, on
		// the main thread, is expected.
		tabs.setOnCheckedChangeListener((group, id) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
		assertEquals("OK", call("js:UI.bottom.switchToTab=[1]"));
		assertTrue(second.isChecked());
		assertEquals(Arrays.asList(true), onMain);
	}
}
