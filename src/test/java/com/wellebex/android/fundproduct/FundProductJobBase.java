package com.wellebex.android.fundproduct;

import android.widget.TextView;

import com.wellebex.android.common.util.CacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import host.HostAssets;
import host.HostWebView;

/** The phone for the fund product jobs: started fresh, on the fund list (Home → 基金产品). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN, shadows = { HostWebView.class, HostAssets.class })
public abstract class FundProductJobBase {
	static final String SERVER = "http://127.0.0.1:18923/", DATA = "file:///data/data/com.quavatra.android/files/data/";
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(log, true, StandardCharsets.UTF_8);
	private final PrintStream stdout = System.out;
	final AppDriver phone = new AppDriver(out, null);
	/** The served fund list's results, and its funds by code in the served order. */
	JSONObject fundList;
	final Map<String, JSONObject> served = new LinkedHashMap<>();

	@Before
	public void start() throws Exception {
		System.setOut(out); // the server's request lines join the log
		CacheUtil.setFirstEnterFundInfoPage(true);
		CacheUtil.getSessionMap().clear();
		phone.start();
		fundList = get("product/fundinfolist.json?channel=android");
		JSONArray list = fundList.getJSONObject("returnlist").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) served.put(list.getJSONObject(i).getString("fundcode"), list.getJSONObject(i));
		run("click:home_product_btn");
	}

	@After
	public void stop() {
		phone.stop();
		System.setOut(stdout);
		System.out.print(log.toString(StandardCharsets.UTF_8));
	}

	/** Runs steps; returns what they printed, the server's request lines included. */
	String run(String steps) {
		int from = log.size();
		phone.run(steps);
		return new String(log.toByteArray(), from, log.size() - from, StandardCharsets.UTF_8);
	}

	String text(int id) {
		return ((TextView) phone.front().findViewById(id)).getText().toString();
	}

	static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL(SERVER + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("results");
		}
	}
}
