/*
 * Opens a page whose start page is a PDF link. Using the host's printed log, the stored file and
 * the dialogs, it checks that the first open downloads the file and asks to open it. It then
 * checks that the second open hands over the kept copy at once, with no dialog and no second
 * request.
 */
package com.wellebex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.quavatra.android.R;

import java.io.File;

import org.junit.Test;

import host.AppTestBase;

/** Issue 9: a popNewPage whose startpage is a .pdf downloads it, then offers to open it; a second time it opens the copy. */
public class BaseWebviewFragmentTest extends AppTestBase {
	static final String OPEN_PDF = "js:Core.openPage=[\"popNewPage\",{\"startpage\":\"http://127.0.0.1:18923/download/fund-report-2015.pdf\",\"title\":\"报告\"}]";

	@Test
	public void pdfStartpageDownloadsThenOpens() {
		phone.run("click:home_accountSetting_btn;" + OPEN_PDF);
		Activity page = phone.front();
		assertTrue(printed().contains("/files/data/webview-notsupport-caption.html  (file exists)"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "hongyuanfund/temp/fund-report-2015.pdf").isFile());
		assertEquals(1, phone.dialogs().size());
		assertEquals(page.getString(R.string.common_downloadComplete), alert());
		phone.run("click:" + page.getString(R.string.yes_common));
		assertEquals(1, opened());

		phone.run("back;" + OPEN_PDF);
		assertTrue(phone.dialogs().isEmpty());
		assertEquals(2, opened());
		// Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
		// the exact count of request lines. A count of one means the second open used the copy.
		assertEquals(1, printed().split("GET /download/fund-report-2015.pdf", -1).length - 1);
	}

	/** How many times the downloaded pdf was handed to a viewer. */
	private int opened() {
		// Counts printed lines that are a view intent for a PDF and end with the downloaded file's
		// path.
		int n = 0;
		for (String l : printed().split("\n"))
			if (l.contains("act=android.intent.action.VIEW") && l.contains("typ=application/pdf") && l.endsWith("/hongyuanfund/temp/fund-report-2015.pdf")) n++;
		return n;
	}
}
