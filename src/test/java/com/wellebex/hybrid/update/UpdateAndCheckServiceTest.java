/*
 * Runs UpdateAndCheckService and NetClient against a FundServer on local port 18923, started for
 * each test instance and stopped in @After. Asynchronous listeners push their outcome into a small
 * queue, and each test polls it for at most 20 seconds, so a callback that never comes gives null
 * instead of a hang.
 */
package com.wellebex.hybrid.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fundserver.FundServer;
import host.HostAssets;

/** The framework's update service against the server stand-in: the check file's hashes, the bundle's unzip, GET parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAssets.class)
public class UpdateAndCheckServiceTest {
	private static final String UPDATE = "http://127.0.0.1:18923/system/update/html/";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The queue holds 8 entries; add() throws IllegalStateException if a listener fills it.
	 */
	private final BlockingQueue<Object> result = new ArrayBlockingQueue<>(8);
	/**
	 * JUnit makes a new instance for each test, so this initializer starts a fresh server on the
	 * same port every time; stop() must free the port, or the next test's start cannot bind it.
	 */
	private final FundServer server = FundServer.start(18923);

	@After
	public void stop() {
		server.stop();
	}

	/** help-forgetpassword.html's MD5 begins with a 0: its 32-digit hash matches. */
	@Test
	public void intactFilesPassTheCheck() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", true);
		service.loadCheckFile(UPDATE + "checkfile.xml?channel=android", null, listener());
		assertEquals("success", result.poll(20, TimeUnit.SECONDS));
	}

	/** The bundle's trade-index.html cannot be written (a folder stands there). */
	@Test
	public void failedUnzipIsAnError() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", false);
		// A folder is created where trade-index.html would be unzipped, so writing that file
		// fails, and the error's description must name it.
		assertTrue(new File(service.getRootFile(), "trade-index.html").mkdirs());
		service.loadUpdateFile(UPDATE + "1.1.zip?channel=android", null, "1.1", listener());
		Object r = result.poll(20, TimeUnit.SECONDS);
		assertTrue(String.valueOf(r), r instanceof HybridException && ((HybridException) r).description.contains("trade-index.html"));
	}

	/** A file in a folder the zip has no entry for. */
	@Test
	public void unzipMakesParentFolders() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", false);
		service.getRootFile().mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The zip holds only the file entry and no directory entries, so unZipUpdateFile must
		// create js/new itself before writing page.js.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("js/new/page.js"));
			zip.write("page".getBytes(StandardCharsets.UTF_8));
		}
		service.unZipUpdateFile(bytes.toByteArray());
		assertEquals("page", new String(Files.readAllBytes(new File(service.getRootFile(), "js/new/page.js").toPath()), StandardCharsets.UTF_8));
	}

	/** A GET request's parameters start the query with '?', their values encoded. */
	@Test
	public void getParamsStartTheQueryEncoded() throws Exception {
		NetClient client = new NetClient(ctx, new NetClientConfig());
		client.start();
		Request request = new Request("http://127.0.0.1:18923/product/funddetail.json");
		request.params.put("fundcode", "519994");
		// This value has a space and non-ASCII characters, so the request succeeds only if the
		// values are encoded into the query.
		request.params.put("keyword", "现金 宝");
		request.addListener(new RequestListener() {
			public void onData(byte[] data) {
				result.add(new String(data, StandardCharsets.UTF_8));
			}

			public void onProgress(long readed, long total) {
			}

			public void onError(Object error) {
				result.add("error " + error);
			}
		});
		client.sendPacket(request);
		// On a timeout r is null and the assertion below fails with a NullPointerException rather
		// than a message.
		String r = (String) result.poll(20, TimeUnit.SECONDS);
		client.stop();
		assertTrue(r, r.contains("\"successful\":\"true\"") && r.contains("519994"));
	}

	/** Puts "success" or the HybridException into result. */
	private UCServiceListener listener() {
		return new UCServiceListener() {
			public void onSuccess(Object msg) {
				result.add("success");
			}

			public void onProgress(long current, long total) {
			}

			public void onError(HybridException error) {
				result.add(error);
			}
		};
	}
}
