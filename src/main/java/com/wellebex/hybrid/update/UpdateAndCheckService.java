/*
 * Keeps a local copy of bundled web resources under the app's files directory, and updates or
 * verifies that copy over the network. The constructor fixes the root at files/data/ and starts a
 * NetClient. When copying is enabled, it also copies assets into that root once. loadUpdateFile
 * posts a request and unpacks the returned ZIP bytes into the root. loadCheckFile posts a request
 * for an XML list of files and compares each local file's MD5 with the listed hash. Both report
 * through a UCServiceListener, share the one NetClient, and resend the same Request on error when
 * it allows a retry.
 */
package com.wellebex.hybrid.update;

import android.content.Context;
import android.util.Log;

import com.wellebex.hybrid.manager.AssetsManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UpdateAndCheckService {
	private NetClient netClient;
	/**
	 * Read only by deepCopyFile: when true, the asset root prefix is removed from destination
	 * paths.
	 */
	private boolean compatibleMode = true;
	private boolean canCopy = false;
	private Context context;
	/**
	 * Asset path that init copies from and that deepCopyFile strips from destination paths in
	 * compatible mode.
	 */
	private String rootLoalPath;

	public UpdateAndCheckService(Context context, String rootLoalPath,
			boolean canCopy) {
		this.rootLoalPath = rootLoalPath;
		this.context = context;
		this.canCopy = canCopy;

		/**
		 * 默认目录data下
		 */
		rootFile = new File(context.getApplicationContext().getFilesDir()
				.getAbsoluteFile()
				+ "/data/");
		// This one started NetClient sends every request of this instance, including retries.
		netClient = new NetClient(context, new NetClientConfig());
		netClient.start();

		// init reads rootFile, so it must run after rootFile is assigned above; the asset copy
		// happens synchronously inside the constructor.
		init(rootLoalPath);
	}

	/**
	 * Destination root for copied assets, unpacked updates and checked files; assigned once in the
	 * constructor.
	 */
	private File rootFile;

	public File getRootFile() {
		return rootFile;
	}

	protected void init(String rootPath) {

		// Copy failures are only printed, so construction completes even with a partly filled or
		// empty root.
		if (canCopy) {
			try {
				AssetsManager.copyAssetFiles(this.context.getAssets(), rootPath,
						rootFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param context
	 * @param local
	 */
	protected void deepCopyFile(Context context, String local) {

		// Every occurrence of rootLoalPath is removed, so "www/js/a.js" with root "www" becomes
		// "/js/a.js" under rootFile.
		String target = local;
		if (compatibleMode) {
			/**
			 * 兼容模式，会把assets的第一层目录砍掉
			 */
			target = local.replace(rootLoalPath, "");
		}

		try {

			// A non-empty listing is handled as a directory and recursed into; an empty listing is
			// opened as a file.
			String[] patchAssets = context.getAssets().list(local);

			Log.i("COPY", "local: " + local + " to target:" + target);
			if (patchAssets.length > 0) {
				File _file = new File(getRootFile().getPath() + "/" + target);
				_file.mkdirs();
				for (String patch : patchAssets) {
					// The child name is appended for the recursive call and then cut back at the
					// last '/', so the next sibling starts from the same parent path.
					local = local + "/" + patch;
					deepCopyFile(context, local);
					local = local.substring(0, local.lastIndexOf('/'));
				}
			} else {
				// Copies in 1024-byte chunks; when the copy began from a directory, the directory
				// branch above has already created the parent folder.
				try (InputStream fis = context.getAssets().open(local);
						FileOutputStream fos = new FileOutputStream(new File(
								getRootFile().getPath() + "/" + target))) {

					byte buffer[] = new byte[1024];
					while (true) {
						int length = fis.read(buffer);

						if (length == -1)
							break;

						fos.write(buffer, 0, length);
					}
				}
			}

		} catch (IOException e) {
			// Errors are printed and not rethrown, so a failing entry does not stop its siblings
			// from being copied.
			e.printStackTrace();
		}
	}

	/**
	 * byte[] 所表示的ZIP 打包文件
	 * 
	 * @param zippedFile
	 * @throws IOException 解压失败
	 */
	protected void unZipUpdateFile(byte[] zippedFile) throws IOException {

		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(
					zippedFile))) {
			ZipEntry entry = null;
			// The canonical root is resolved once; each entry's canonical path must equal it or
			// lie beneath it.
			String rootPath = getRootFile().getCanonicalPath();

			while ((entry = zis.getNextEntry()) != null) {

				Log.i("UNZIP", "unzipfile:" + entry.getName() + " to:/"
						+ getRootFile().getPath() + "/" + entry.getName());
				File entryFile = new File(getRootFile().getPath() + "/"
						+ entry.getName());

				// 跳过解压目标位于根目录之外的条目
				String entryPath = entryFile.getCanonicalPath();
				// An entry such as "../x" resolves outside rootPath and is skipped without
				// writing; adding the separator also rejects a sibling such as ".../data2" that
				// only shares the prefix.
				if (!entryPath.equals(rootPath)
						&& !entryPath.startsWith(rootPath + File.separator)) {
					zis.closeEntry();
					continue;
				}

				// Parent folders are created first, because a file entry can appear without its
				// own directory entry.
				if (!entry.isDirectory()) {
					entryFile.getParentFile().mkdirs();
					entryFile.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(entryFile)) {
						int readed = -1;
						byte[] buf = new byte[1024];
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ((readed = zis.read(buf, 0, buf.length)) != -1) {
							fos.write(buf, 0, readed);
							fos.flush();
						}
						System.out.println("================================>");
					}
				} else {
					entryFile.mkdirs();
				}
				zis.closeEntry();
			}
		} catch (Exception e) {
			// Errors are rethrown after printing so loadUpdateFile can report UPDATE_ERROR.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 下载校验文件，并按其中的MD5校验本地文件
	 * 
	 * @param executeURL
	 * @param params
	 * @param listener
	 */
	public void loadCheckFile(String executeURL, HashMap params,
			final UCServiceListener listener) {

		final Request request = new Request(executeURL);
		request.method = Request.POST;
		if (params != null)
			request.params.putAll(params);

		RequestListener l = new RequestListener() {

			// Running total of the byte counts passed to onProgress, handed to the listener
			// together with total.
			private long readedBytes = 0L;

			@Override
			public void onData(byte[] buf) {
				try {

					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					try {
						// Forbidding DOCTYPE and not expanding entities keeps parsing to plain
						// elements; a parser without this feature throws, which is ignored, and
						// parsing continues.
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
					}
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(new ByteArrayInputStream(buf));

					// Every "file" element below the root is checked; when there are none,
					// onSuccess follows at once.
					NodeList nodeRoot = doc.getDocumentElement()
							.getElementsByTagName("file");

					for (int i = 0; i < nodeRoot.getLength(); i++) {
						System.out.println(nodeRoot.item(i));
						// A missing "hash" or "localpath" attribute makes getNamedItem return
						// null, and the resulting exception is reported as CHECK_ERROR.
						String hash = nodeRoot.item(i).getAttributes()
								.getNamedItem("hash").getNodeValue();
						String localPath = nodeRoot.item(i).getAttributes()
								.getNamedItem("localpath").getNodeValue();

						MessageDigest digester = MessageDigest
								.getInstance("MD5");

						String file = getRootFile().getPath() + "/"
								+ localPath;
						// A missing local file throws and ends as CHECK_ERROR rather than
						// CHECK_FAIL.
						try (FileInputStream fis = new FileInputStream(file)) {
							byte[] bytes = new byte[1024];
							int nByte;
							while ((nByte = fis.read(bytes, 0, bytes.length)) != -1) {
								digester.update(bytes, 0, nByte);
							}
						}

						// Signum 1 keeps the value non-negative, and "%032x" pads it to 32
						// lowercase hex digits, so a digest starting with a zero byte still
						// matches; the listed hash must be lowercase.
						BigInteger bi = new BigInteger(1, digester.digest());

						if (!String.format("%032x", bi).equals(hash)) {
							HybridException exception = new HybridException();
							exception.code = HybridException.CHECK_FAIL;
							exception.description = "check fail:" + file;
							// The first mismatch ends the check with CHECK_FAIL; the remaining
							// files are not examined.
							listener.onError(exception);
							return;
						}
					}

					listener.onSuccess(null);

				} catch (Exception e) {

					e.printStackTrace();
					HybridException exception = new HybridException();
					exception.code = HybridException.CHECK_ERROR;
					exception.description = e.getLocalizedMessage();

					listener.onError(exception);
				}
			}

			@Override
			public void onProgress(long readd, long total) {
				readedBytes += readd;
				listener.onProgress(readedBytes, total);
			}

			@Override
			public void onError(Object error) {
				HybridException exception = new HybridException();
				exception.code = HybridException.CHECK_ERROR;
				exception.description = (String) error;

				listener.onError(exception);

				// When a retry is allowed, a second onError names request.retry, and the same
				// Request, still holding this listener, is sent again, so its result arrives here
				// as well.
				if (request.canRetry()) {
					exception = new HybridException();
					exception.code = HybridException.CHECK_ERROR;
					exception.description = "正在重试" + request.retry;
					listener.onError(exception);
					netClient.sendPacket(request);
				}
			}
		};
		request.addListener(l);
		netClient.sendPacket(request);
	}

	/**
	 * 
	 * 基于HTTP 的更新包下载接口，下载完成后解压到根目录
	 * 
	 * @param executeURL
	 * @param params
	 * @param version
	 * @param listener
	 */
	public void loadUpdateFile(String executeURL, HashMap params,
			final String version, final UCServiceListener listener) {

		final Request request = new Request(executeURL);
		request.method = Request.POST;
		if (params != null)
			request.params.putAll(params);

		RequestListener l = new RequestListener() {

			private long readedBytes = 0L;

			@Override
			public void onData(byte[] buf) {

				try {
					// The whole response body is read as one ZIP archive; success is reported only
					// when unpacking finishes without an exception.
					unZipUpdateFile(buf);
				} catch (Exception e) {
					HybridException exception = new HybridException();
					exception.code = HybridException.UPDATE_ERROR;
					exception.description = e.getLocalizedMessage();
					listener.onError(exception);
					return;
				}

				listener.onSuccess(null);
			}

			@Override
			public void onProgress(long readd, long total) {
				readedBytes += readd;
				listener.onProgress(readedBytes, total);
			}

			@Override
			public void onError(Object error) {
				HybridException exception = new HybridException();
				exception.code = HybridException.UPDATE_ERROR;
				exception.description = (String) error;

				listener.onError(exception);

				// Same retry flow as in loadCheckFile, but reported with UPDATE_ERROR.
				if (request.canRetry()) {
					exception = new HybridException();
					exception.code = HybridException.UPDATE_ERROR;
					exception.description = "正在重试" + request.retry;
					listener.onError(exception);
					netClient.sendPacket(request);
				}
			}
		};
		request.addListener(l);
		netClient.sendPacket(request);
	}
}
