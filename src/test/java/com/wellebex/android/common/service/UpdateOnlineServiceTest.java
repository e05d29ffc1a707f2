/*
 * Checks the update flow against the stub server, whose version and resource version each test
 * sets before the app starts. A newer app version offers an APK download and install. A newer
 * resource version downloads a zip of pages into files/data and stores the new version. Equal
 * versions only post the check file, while an altered local file fetches the current bundle again.
 * A failing unzip and a client version with two dots are covered too.
 */
package com.wellebex.android.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import com.quavatra.android.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import host.AppTestBase;

/** Issue 9: the version check from Home and from a page, the APK update and the online resource update. */
public class UpdateOnlineServiceTest extends AppTestBase {

	/**
	 * Left empty so the app is not started before start has set the server's versions.
	 */
	@Override
	protected void launch() {
	}

	/** Starts the app with the server's version data overridden. */
	private Activity start(String version, String resourceVersion) {
		setServer("version", version);
		setServer("resourceVersion", resourceVersion);
		phone.start();
		return phone.front();
	}

	/**
	 * Asserts exactly one dialog is showing and returns it.
	 */
	private AlertDialog dialog() {
		assertEquals(1, phone.dialogs().size());
		return (AlertDialog) phone.dialogs().get(0);
	}

	/**
	 * Returns the first printed log line containing the text, or an empty string, so the caller's
	 * contains checks fail rather than throw.
	 */
	private String line(String part) {
		for (String l : printed().split("\n"))
			if (l.contains(part)) return l;
		return "";
	}

	@Test
	public void newerVersionOffersApkUpdate() {
		Activity home = start("1.1", "1.0");
		AlertDialog offer = dialog();
		// The message begins with the new version number. The ignore button closes the offer and
		// leaves no dialog.
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("发现新版本 1.1："));
		assertEquals(home.getString(R.string.updateversion_common), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(home.getString(R.string.ignoreupdate_common), offer.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		phone.run("click:" + home.getString(R.string.ignoreupdate_common));
		assertTrue(phone.dialogs().isEmpty());

		// a page asks for the same check
		phone.run("click:home_accountSetting_btn;" + exec("checkUpdateVersion", ""));
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("发现新版本 1.1："));
		phone.run("click:" + home.getString(R.string.updateversion_common));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "hongyuanfund/quavatra-android.apk").isFile());
		assertEquals(home.getString(R.string.common_downloadComplete), shadowOf(dialog()).getMessage().toString());
		phone.run("click:" + home.getString(R.string.yes_common));
		// The install step is logged as an intent for another app. Its type marks it as an APK and
		// its path ends at the downloaded file.
		String install = line("intent for another app");
		assertTrue(install, install.contains("act=android.intent.action.VIEW") && install.contains("typ=application/vnd.android.package-archive")
				&& install.endsWith("/hongyuanfund/quavatra-android.apk"));
	}

	@Test
	public void newerResourceVersionUnzipsBundle() throws Exception {
		Activity home = start("1.0", "1.1");
		File page = new File(home.getFilesDir(), "data/setting-index.html");
		// The page is byte for byte the one from the 1.1 bundle, and the bundle's other files are
		// present too, so it was unpacked into files/data.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/bundle/1.1/setting-index.html")), Files.readAllBytes(page.toPath()));
		assertTrue(new File(home.getFilesDir(), "data/system-error.html").isFile());
		assertEquals("1.1", home.getSharedPreferences("Version", Activity.MODE_PRIVATE).getString("resourceVersion", null));
	}

	@Test
	public void alteredLocalFileFetchesBundleAgain() throws Exception {
		Activity home = start("1.0", "1.0");
		// Equal versions post only the check file; no zip is fetched.
		assertTrue(printed().contains("POST /system/update/html/checkfile.xml"));
		assertFalse(printed().contains(".zip"));

		File page = new File(home.getFilesDir(), "data/setting-index.html");
		byte[] original = Files.readAllBytes(page.toPath());
		// Editing a local page breaks its hash against the check file, so the check fetches the
		// 1.0 bundle and rewriting restores the original bytes.
		phone.run("edit:setting-index.html=<!-- changed -->;click:home_accountSetting_btn;" + exec("checkUpdateVersion", ""));
		assertTrue(printed().contains("POST /system/update/html/1.0.zip"));
		assertArrayEquals(original, Files.readAllBytes(page.toPath()));
	}

	/** The bundle's trade-index.html cannot be written (a folder stands there): the update fails and is fetched again. */
	@Test
	public void failedUnzipKeepsTheResourceVersion() throws Exception {
		Activity home = start("1.0", "1.0");
		File page = new File(home.getFilesDir(), "data/trade-index.html");
		// A folder in place of the file makes writing that bundle entry fail.
		assertTrue(page.delete() && page.mkdir());
		setServer("resourceVersion", "1.1");
		phone.run("click:home_accountSetting_btn;" + exec("checkUpdateVersion", ""));
		assertTrue(printed().contains("POST /system/update/html/1.1.zip"));
		// The failed unpack leaves the stored resource version at 1.0, so a later check asks for
		// 1.1 again.
		assertEquals("1.0", home.getSharedPreferences("Version", Activity.MODE_PRIVATE).getString("resourceVersion", null));
	}

	@Test
	public void clientVersionWithTwoDotsIsNoCrash() {
		Activity home = start("1.0", "1.0");
		// A version name with two dots is sent as it stands, and the version comparison must not
		// throw a NumberFormatException on it.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.0.1";
		phone.run("click:home_accountSetting_btn;" + exec("checkUpdateVersion", ""));
		assertTrue(printed().contains("clientVersion=1.0.1"));
		assertFalse(printed(), printed().contains("NumberFormatException"));
	}
}
