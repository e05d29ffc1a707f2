/*
 * Tests the resource update's checks on their own, under Robolectric with asset shadows. The check
 * file's hashes are compared with the files under the service's root: a missing file gives a check
 * error naming it, and intact files pass and leave none of them open. Unpacking a zip must stay
 * inside the root and create missing folders. A GET request's parameters must be added as an
 * encoded query. Each network test starts the stub server on a fixed port and stops it in finally.
 */
package com.wellebex.android.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.stream.Stream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fundserver.FundServer;
import host.HostAssets;

/** The rules the resource update rests on: the check file's hashes against the local files; the zip stays inside files/data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAssets.class)
public class UpdateAndCheckServiceTest {
	/**
	 * The Robolectric application context, shared by every service and client built here.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void missingLocalFileIsACheckError() throws Exception {
		// With true the root already holds the asset files, as the delete below relies on; the
		// unzip tests pass false and create the root themselves.
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", true);
		assertTrue(new File(service.getRootFile(), "trade-index.html").delete());
		Object r = check(service);
		// r is the string success or the HybridException handed to onError; null means no reply
		// came within the timeout.
		assertTrue(String.valueOf(r), r instanceof HybridException);
		assertEquals(HybridException.CHECK_ERROR, ((HybridException) r).code);
		assertTrue(((HybridException) r).description.contains("trade-index.html"));
	}

	/** help-forgetpassword.html's MD5 begins with a 0: its 32-digit hash matches; no checked file stays open. */
	@Test
	public void intactFilesPassTheCheckAndAreClosed() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", true);
		assertEquals("success", check(service));
		String root = service.getRootFile().getCanonicalPath();
		// On Linux each open descriptor is listed under /proc/self/fd as a link to its file, and
		// after the check none may point inside the root.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertEquals(0, fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith(root);
				} catch (IOException e) {
					return false;
				}
			}).count());
		}
	}

	/** Checks the local files against the server's check file; "success" or the HybridException. */
	private static Object check(UpdateAndCheckService service) throws Exception {
		// The listener may be called on another thread. The queue hands its result to the test
		// thread, and poll waits at most 20 seconds, giving null on timeout.
		BlockingQueue<Object> result = new ArrayBlockingQueue<>(4);
		FundServer server = FundServer.start(18923);
		try {
			service.loadCheckFile("http://127.0.0.1:18923/system/update/html/checkfile.xml?channel=android", null, new UCServiceListener() {
				public void onProgress(long readed, long total) {
				}

				public void onSuccess(Object r) {
					result.add("success");
				}

				public void onError(HybridException e) {
					result.add(e);
				}
			});
			return result.poll(20, TimeUnit.SECONDS);
		} finally {
			server.stop();
		}
	}

	@Test
	public void unzipSkipsEntriesOutsideDataRoot() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", false);
		service.getRootFile().mkdirs();
		// The ../ entry would land in files, outside the root. It must be skipped while the other
		// entry is still written.
		service.unZipUpdateFile(zip("../outside.html", "page.html"));
		assertEquals("page.html", read(new File(service.getRootFile(), "page.html")));
		assertFalse(new File(ctx.getFilesDir(), "outside.html").exists());
	}

	/** A file in a folder the zip has no entry for. */
	@Test
	public void unzipMakesParentFolders() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", false);
		service.getRootFile().mkdirs();
		// There are no entries for js or js/new, so the service has to create these folders before
		// writing the file.
		service.unZipUpdateFile(zip("js/new/page.js"));
		assertEquals("js/new/page.js", read(new File(service.getRootFile(), "js/new/page.js")));
	}

	/** A GET request's parameters start the query with '?', their values encoded. */
	@Test
	public void getParamsStartTheQueryEncoded() throws Exception {
		// The client is started before sendPacket and stopped in finally along with the server.
		NetClient client = new NetClient(ctx, new NetClientConfig());
		client.start();
		Request request = new Request("http://127.0.0.1:18923/product/funddetail.json");
		request.params.put("fundcode", "519994");
		// A value with a space and non-ASCII characters exercises the encoding of the query.
		request.params.put("keyword", "现金 宝");
		BlockingQueue<String> result = new ArrayBlockingQueue<>(4);
		request.addListener(new RequestListener() {
			public void onError(Object message) {
				result.add("error " + message);
			}

			public void onProgress(long readed, long total) {
			}

			public void onData(byte[] data) {
				result.add(new String(data, StandardCharsets.UTF_8));
			}
		});
		FundServer server = FundServer.start(18923);
		try {
			client.sendPacket(request);
			String r = result.poll(20, TimeUnit.SECONDS);
			assertTrue(r, r.contains("\"successful\":\"true\"") && r.contains("519994"));
		} finally {
			server.stop();
			client.stop();
		}
	}

	/** A zip whose entries hold their own names. */
	private static byte[] zip(String... names) throws IOException {
		// Each entry's content is its own name, so the unzip tests can tell which entry ended up
		// in which file.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
