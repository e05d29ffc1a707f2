package com.wellebex.android.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fundserver.FundServer;
import host.HostAssets;

/** The rules the resource update rests on: a missing local file fails the check; the zip stays inside files/data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAssets.class)
public class UpdateAndCheckServiceTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void missingLocalFileIsACheckError() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", true);
		assertTrue(new File(service.getRootFile(), "trade-index.html").delete());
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
			Object r = result.poll(20, TimeUnit.SECONDS);
			assertTrue(String.valueOf(r), r instanceof HybridException);
			assertEquals(HybridException.CHECK_ERROR, ((HybridException) r).code);
			assertTrue(((HybridException) r).description.contains("trade-index.html"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void unzipSkipsEntriesOutsideDataRoot() throws Exception {
		UpdateAndCheckService service = new UpdateAndCheckService(ctx, "hybrid/www", false);
		service.getRootFile().mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : new String[] { "../outside.html", "page.html" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
		service.unZipUpdateFile(bytes.toByteArray());
		assertEquals("page.html", new String(Files.readAllBytes(new File(service.getRootFile(), "page.html").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(ctx.getFilesDir(), "outside.html").exists());
	}
}
