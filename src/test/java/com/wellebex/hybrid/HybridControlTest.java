/*
 * Checks the framework's HybridActivity, HybridNaviBar, HybridView, TabBarButton and TabBarGroup
 * under Robolectric, built the way a caller would build a screen. CallerActivity puts the navi bar
 * in BaseLayout's header slot, a HybridView in the content and one tab in the footer, and records
 * every theme it is told about. Tests change the shared HybridApplication config and drive clicks,
 * lifecycle steps and measure passes. They then read back drawable fills, the last URL or script
 * the web view received, and the dialogs shown. The @After hook puts the theme and webErrorUrl
 * back, because that config is reached through a shared instance rather than the activity.
 */
package com.wellebex.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.widget.BaseLayout;
import com.wellebex.hybrid.widget.HybridNaviBar;
import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 4: the framework's own controls as a caller of the framework builds them: a HybridActivity
 * with a HybridNaviBar in its header, a HybridView as content and a TabBarButton in its footer.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridControlTest {

	/**
	 * The fields are package-visible so tests can reach the bar and the tab directly, and themes
	 * keeps each onThemeChanged argument in call order. A test can then tell "never told" (empty)
	 * apart from "told once" (one entry).
	 */
	public static class CallerActivity extends HybridActivity {
		HybridNaviBar bar;
		TabBarButton tab;
		final List<String> themes = new ArrayList<String>();

		@Override
		public void renderContentView(Bundle savedInstanceState, JSONObject argument) {
			BaseLayout layout = new BaseLayout(this);
			this.bar = new HybridNaviBar(this);
			this.bar.setNaviTitle("标题");
			((ViewGroup) layout.findViewById(HYBRID_HEADER)).addView(this.bar);
			HybridView view = new HybridView(this);
			view.setId(HYBRID_VIEW);
			layout.getContent().addView(view);
			LinearLayout tabs = new LinearLayout(this);
			this.tab = new TabBarButton(this);
			tabs.addView(this.tab);
			((ViewGroup) layout.findViewById(HYBRID_FOOTER)).addView(tabs);
			setContentView(layout);
			// The page load comes after setContentView, once the view hierarchy is attached to the
			// activity.
			view.loadUrl("file:///android_asset/index.html");
		}

		@Override
		public void onThemeChanged(String theme) {
			this.themes.add(theme);
		}
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@After
	public void resetConfig() {
		// Restores the theme and empties webErrorUrl after every test, so the next test starts on
		// the default theme and takes the error-dialog path unless it sets a page itself.
		HybridApplication.getInstance(app()).getConfig().setTheme("default");
		HybridApplication.getInstance(app()).getCore().writeInfoConfig("webErrorUrl", "");
	}

	private static CallerActivity open() {
		ActivityController<CallerActivity> ctl = Robolectric.buildActivity(CallerActivity.class).setup();
		return ctl.get();
	}

	private static String lastJs(CallerActivity a) {
		// The shadow records the last argument passed to loadUrl, so this returns either a page
		// URL or a "javascript:" string sent to the page, whichever came last.
		return shadowOf(a.getHybridView().getWebView()).getLastLoadedUrl();
	}

	/** The fill colour of a drawable's current state. */
	private static int fill(Drawable d) {
		// getCurrent() picks the drawable for the view's present state, which is how a checked tab
		// and an unchecked tab yield different fills; anything but a GradientDrawable there fails
		// the cast.
		return ((GradientDrawable) d.getCurrent()).getColor().getDefaultColor();
	}

	private static int fill(String drawableName) {
		// Looks the drawable up by resource name at run time, so a theme variant is compared by
		// name, for example the name with "_blue" added.
		return fill(app().getDrawable(app().getResources().getIdentifier(drawableName, "drawable", app().getPackageName())));
	}

	private static int color(String name) {
		return app().getColor(app().getResources().getIdentifier(name, "color", app().getPackageName()));
	}

	@Test
	public void controlsFollowTheTheme() {
		CallerActivity a = open();
		assertEquals(fill("hl_bg_navi_bar"), fill(a.bar.getBackground()));
		assertEquals(fill("hl_navi_button1"), fill(a.bar.getLeftNaviButton().getBackground()));
		assertEquals(fill("hl_navi_button2"), fill(a.bar.getRightNaviButton().getBackground()));
		assertEquals(color("hl_white"), a.bar.getLeftNaviButton().getCurrentTextColor());

		HybridApplication.getInstance(a).getConfig().setTheme("blue");
		// The main looper is drained before checking, so any work the theme change posted has run
		// by the time the colours are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fill("hl_bg_navi_bar_blue"), fill(a.bar.getBackground()));
		assertEquals(fill("hl_navi_button1_blue"), fill(a.bar.getLeftNaviButton().getBackground()));
		assertEquals(fill("hl_navi_button2_blue"), fill(a.bar.getRightNaviButton().getBackground()));
		assertEquals(color("hl_white_blue"), ((TextView) a.bar.getNaviTitle()).getCurrentTextColor());
		assertEquals("javascript:try{cordova.fireDocumentEvent('themechanged');}catch(e){}", lastJs(a));
		assertEquals(Arrays.asList("blue"), a.themes);
		assertEquals(fill("hl_bg_tab_button_n"), fill(a.tab.getBackground()));
		// Checking the tab switches its background from the "_n" drawable to the "_d" one, which
		// is what the next assertion compares.
		a.tab.setChecked(true);
		assertEquals(fill("hl_bg_tab_button_d"), fill(a.tab.getBackground()));

		// a theme changed while the screen is paused reaches it on resume
		ActivityController<CallerActivity> ctl = Robolectric.buildActivity(CallerActivity.class).setup();
		// The second screen is paused before the theme changes, so the change must not reach it
		// (themes stays empty) until resume() delivers exactly one "default".
		ctl.pause();
		HybridApplication.getInstance(app()).getConfig().setTheme("default");
		assertTrue(ctl.get().themes.isEmpty());
		ctl.resume();
		assertEquals(Arrays.asList("default"), ctl.get().themes);
	}

	@Test
	public void naviBarBackGoesToThePageOrBack() {
		CallerActivity a = open();
		// With bindButton(true) the left button sends a 'backbutton' document event to the page
		// and the activity stays open; with false the same click finishes the activity.
		a.getHybridView().bindButton(true);
		a.bar.getLeftNaviButton().performClick();
		assertEquals("javascript:cordova.fireDocumentEvent('backbutton');", lastJs(a));
		assertFalse(a.isFinishing());
		a.getHybridView().bindButton(false);
		a.bar.getLeftNaviButton().performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void hybridViewTellsThePageAndShowsErrors() {
		ActivityController<CallerActivity> ctl = Robolectric.buildActivity(CallerActivity.class).setup();
		CallerActivity a = ctl.get();
		HybridView view = a.getHybridView();
		HybridWebView web = view.getWebView();
		ctl.pause();
		assertTrue(lastJs(a), lastJs(a).contains("cordova.fireDocumentEvent('pause')"));
		ctl.resume();
		assertTrue(lastJs(a), lastJs(a).contains("cordova.fireDocumentEvent('resume')"));
		int w = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		// Measuring at 800 px and then at 500 px shrinks the view by 300 px, which the view
		// reports to the page as showkeyboard; growing back to 700 px reports hidekeyboard.
		view.measure(w, MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.measure(w, MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		assertEquals("cordova.fireDocumentEvent('showkeyboard');", shadowOf(web).getLastEvaluatedJavascript());
		view.measure(w, MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY));
		assertEquals("cordova.fireDocumentEvent('hidekeyboard');", shadowOf(web).getLastEvaluatedJavascript());

		// no webErrorUrl: the error dialog, whose button ends the screen
		web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", "file:///x.html");
		// The error dialog only appears once the main looper has run, so the looper is idled
		// before reading the latest AlertDialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Application Error", shadowOf(dialog).getTitle().toString());
		assertEquals("not found (file:///x.html)", shadowOf(dialog).getMessage().toString());
		// While the error dialog shows, the web view is set to GONE.
		assertEquals(View.GONE, web.getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		ctl.destroy();
		// Destroying the screen fires the page's onDestroy channel, sent the same way as the pause
		// and resume events.
		assertTrue(lastJs(a), lastJs(a).contains("cordova.require('cordova/channel').onDestroy.fire()"));

		// a configured webErrorUrl page is shown instead
		HybridApplication.getInstance(app()).getCore().writeInfoConfig("webErrorUrl", "file:///android_asset/error.html");
		CallerActivity b = open();
		HybridWebView webB = b.getHybridView().getWebView();
		webB.getWebViewClient().onReceivedError(webB, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", "file:///x.html");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/error.html", lastJs(b));
	}

	@Test
	public void pageOpenedWithoutPageIdIsFoundByItsTemplateName() {
		// the template name goes in as onOpenPage puts it; the argument has no "pageid"
		Intent intent = new Intent(app(), CallerActivity.class).putExtra("hl_key_template_name", "callerTemplate");
		CallerActivity first = Robolectric.buildActivity(CallerActivity.class, intent).setup().get();
		CallerActivity second = open();
		// Backing to "callerTemplate" from the second screen finishes the second screen and leaves
		// the first one, which carries the template name, open.
		second.back("callerTemplate");
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
	}

	@Test
	public void tabsBuiltInCodeOrClearedWork() {
		CallerActivity a = open();
		List<Boolean> checks = new ArrayList<Boolean>();
		a.tab.setOnCheckedChangeListener((button, checked) -> checks.add(checked));
		a.tab.setChecked(true);
		assertEquals(Arrays.asList(true), checks);

		TabBarGroup built = new TabBarGroup(a);
		TabBarButton tab = new TabBarButton(a);
		// The tab gets a generated id before it is added, because a radio-style group tracks its
		// children by id.
		tab.setId(View.generateViewId());
		built.addView(tab);
		// A button added in code is returned by position, just as an inflated one would be.
		assertSame(tab, built.getRadioButtonAt(0));

		TabBarGroup inflated = (TabBarGroup) LayoutInflater.from(a).inflate(R.layout.popnewpage_tabbar_layout, null);
		List<Integer> ids = new ArrayList<Integer>();
		inflated.setOnCheckedChangeListener((group, id) -> ids.add(id));
		inflated.setChecked(0);
		// clearCheck() reports -1, the "no button checked" id, as the last change the listener
		// sees after setChecked(0).
		inflated.clearCheck();
		assertEquals(-1, (int) ids.get(ids.size() - 1));
	}
}
