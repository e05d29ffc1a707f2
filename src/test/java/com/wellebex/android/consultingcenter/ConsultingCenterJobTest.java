/*
 * Opens the consulting center from a stacked page and checks it against the advisory server's news
 * list. There must be one tab per entry, titled as the entry, with the first entry's page loaded
 * and its tab marked selected. Tapping a tab moves both the selection and the loaded page. The
 * arrows scroll the tab strip by 100 pixels each way, and back returns to the page that opened it.
 * An unusable reply leaves no tabs and shows the error page.
 */
package com.wellebex.android.consultingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.hybrid.HybridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import host.AppTestBase;

/** Issue 8: the consulting center's news tabs from the advisory server. */
public class ConsultingCenterJobTest extends AppTestBase {
	static final String ADVISORY = SERVER + "advisory";
	static final String OPEN = "click:home_accountSetting_btn;js:Core.openPage=[\"consultingcenter\",{\"title\":\"资讯中心\"}]";

	private static String newsUrl(Activity a) {
		// The news hybrid view is the first child of its container, and the last URL its web view
		// was asked to load is the page shown.
		HybridView view = (HybridView) ((ViewGroup) a.findViewById(R.id.relativeLayout_consultingcenter_webview)).getChildAt(0);
		return shadowOf(view.getWebView()).getLastLoadedUrl();
	}

	/** Draws a frame (a smooth scroll moves on drawing) and returns the strip's scroll position. */
	private static int frame(Activity a, ViewGroup scroll) {
		// Drawing the whole window into an off-screen bitmap lets the smooth scroll advance, so
		// the position is read after drawing.
		View root = a.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return scroll.getScrollX();
	}

	private static int background(TextView tab) {
		// The resource id the tab's background was made from, which tells a selected tab from an
		// unselected one.
		return shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	@Test
	public void newsTabsLoadTheirPages() throws Exception {
		phone.run(OPEN);
		Activity center = phone.front();
		assertEquals("ConsultingCenterFragmentActivity", center.getClass().getSimpleName());
		assertEquals("资讯中心", text(center, R.id.textView_consultingcenter_title_navibar));
		String body = fetch(ADVISORY + "/mobile/news/?channel=android");
		// The reply wraps its JSON, so 9 characters are dropped at the front and everything from
		// one before the last semicolon at the end; the entries are in results.returnlist.
		JSONArray news = new JSONObject(body.substring(9, body.lastIndexOf(';') - 1)).getJSONObject("results").getJSONArray("returnlist");
		ViewGroup strip = (ViewGroup) center.findViewById(R.id.linearLayout_Tab);
		assertEquals(news.length(), strip.getChildCount());
		for (int i = 0; i < news.length(); i++)
			assertEquals(news.getJSONObject(i).getString("title"), ((TextView) strip.getChildAt(i)).getText().toString());
		assertEquals(ADVISORY + news.getJSONObject(0).getString("url"), newsUrl(center));
		assertEquals(R.drawable.product_selected, background((TextView) strip.getChildAt(0)));

		phone.run("click:" + news.getJSONObject(1).getString("title"));
		assertEquals(ADVISORY + news.getJSONObject(1).getString("url"), newsUrl(center));
		assertEquals(R.drawable.product_selected, background((TextView) strip.getChildAt(1)));
		assertEquals(R.drawable.transparent, background((TextView) strip.getChildAt(0)));

		ViewGroup scroll = (ViewGroup) center.findViewById(R.id.horizontalScrollView);
		// The strip must be over 100 pixels wider than its view, so a 100-pixel scroll is not cut
		// short at the end.
		assertTrue(scroll.getChildAt(0).getWidth() > scroll.getWidth() + 100);
		phone.run("click:relativeLayout_consultingcenter_rightarrow");
		// The right arrow scrolls 100 pixels to the right, and the left arrow brings the strip
		// back to 0.
		assertEquals(100, frame(center, scroll));
		phone.run("click:relativeLayout_consultingcenter_leftarrow");
		assertEquals(0, frame(center, scroll));

		phone.run("click:textView_consultingcenter_back_navibar");
		assertTrue(center.isFinishing());
		assertEquals("PopNewPageFragmentActivity", phone.front().getClass().getSimpleName());
	}

	@Test
	public void unusableNewsReplyShowsTheErrorPage() {
		// Makes the stub's news reply unusable before the screen opens.
		setServer("news", "false");
		phone.run(OPEN);
		Activity center = phone.front();
		assertEquals(0, ((ViewGroup) center.findViewById(R.id.linearLayout_Tab)).getChildCount());
		assertEquals(DOC + "system-error.html", newsUrl(center));
	}
}
