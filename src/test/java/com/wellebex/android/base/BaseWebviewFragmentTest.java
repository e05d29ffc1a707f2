package com.wellebex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import com.quavatra.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import host.HostAssets;
import host.HostWebView;

/** Issue 9: a popNewPage whose startpage is a .pdf downloads it, then offers to open it; a second time it opens the copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public class BaseWebviewFragmentTest {
	static final String OPEN_PDF = "js:Core.openPage=[\"popNewPage\",{\"startpage\":\"http://127.0.0.1:18923/download/fund-report-2015.pdf\",\"title\":\"报告\"}]";

	@Test
	public void pdfStartpageDownloadsThenOpens() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		AppDriver phone = new AppDriver(System.out, null);
		try {
			phone.start();
			phone.run("click:home_accountSetting_btn;" + OPEN_PDF);
			Activity page = phone.front();
			assertTrue(log.toString().contains("/files/data/webview-notsupport-caption.html  (file exists)"));
			assertTrue(new File(Environment.getExternalStorageDirectory(), "hongyuanfund/temp/fund-report-2015.pdf").isFile());
			assertEquals(1, phone.dialogs().size());
			assertEquals(page.getString(R.string.common_downloadComplete), shadowOf((AlertDialog) phone.dialogs().get(0)).getMessage().toString());
			phone.run("click:" + page.getString(R.string.yes_common));
			assertEquals(1, opened(log));

			phone.run("back;" + OPEN_PDF);
			assertTrue(phone.dialogs().isEmpty());
			assertEquals(2, opened(log));
			assertEquals(1, log.toString().split("GET /download/fund-report-2015.pdf", -1).length - 1);
		} finally {
			phone.stop();
			System.setOut(stdout);
			stdout.print(log);
		}
	}

	/** How many times the downloaded pdf was handed to a viewer. */
	private static int opened(ByteArrayOutputStream log) {
		int n = 0;
		for (String l : log.toString().split("\n"))
			if (l.contains("act=android.intent.action.VIEW") && l.contains("typ=application/pdf") && l.endsWith("/hongyuanfund/temp/fund-report-2015.pdf")) n++;
		return n;
	}
}
