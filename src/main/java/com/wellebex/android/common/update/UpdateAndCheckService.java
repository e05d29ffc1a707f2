/*
 * Keeps a local copy of packaged files in data/ under the app's files directory. It seeds that
 * copy from assets, checks it against a server list of MD5 hashes, and replaces it from a
 * downloaded zip. The constructor starts its own NetClient and, when canCopy is set, copies the
 * asset tree at rootLoalPath before returning. loadCheckFile and loadUpdateFile each queue one
 * POST on that client and turn its callbacks into UCServiceListener calls with HybridException
 * codes, resending the same request after an error as long as canRetry allows. Callbacks run on
 * the processor's worker threads.
 */
package com.wellebex.android.common.update;

import android.content.Context;
import android.util.Log;

import com.wellebex.android.common.util.GeneralUtil;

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

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 检测更新服务
 * @file UpdateAndCheckService.java
 */
public class UpdateAndCheckService {

	private NetClient netClient;

	private File rootFile;

	private boolean compatibleMode=true;
	
	private boolean canCopy=false;
	
	private Context context;
	
	private String rootLoalPath;
	
	/**
	 * @param context android.content.Context
	 * @param rootLoalPath 版面拷贝时在assets 中的相对路径
	 * @param canCopy 是否将版面文件拷贝到手机指定目录
	 */
	public UpdateAndCheckService(Context context,String rootLoalPath,boolean canCopy) {
		this.rootLoalPath=rootLoalPath;
		this.context = context;
		this.canCopy=canCopy;
		// Resolves to <filesDir>/data/. Nothing here creates it up front; deepCopyFile and
		// unZipUpdateFile create directories as they write.
		rootFile = new File(context.getApplicationContext().getFilesDir().getAbsoluteFile()+"/data/");
		netClient = new NetClient(context,new NetClientConfig());
		// Started before any request is queued, so loads can be dispatched at once.
		netClient.start();
		init(rootLoalPath);
	}

	public File getRootFile() {
		return rootFile;
	}
	
	protected void init(String rootLoalPath) {
		if(canCopy) {
			deepCopyFile(context, rootLoalPath);
		} 
	}
	
	/**
	 * 简单复制版面到指定目录
	 * @param context
	 * @param path 拷贝localpath
	 */
	protected void deepCopyFile(Context context,String path) {
		
		String targetPath = path;
		if (compatibleMode) {
			// Strips every occurrence of rootLoalPath, so assets under it land directly in the
			// root. With rootLoalPath "www", the path "www/js/a.js" becomes "/js/a.js" and is
			// written to <root>//js/a.js, and "www" itself maps to the root.
			targetPath = path.replace(rootLoalPath, "");
		}
		
		try {
			String[] children = context.getAssets().list(path);
			if (GeneralUtil.isPrintLog(context)) {
				Log.i("COPY", "local: " + path + " to target:" + targetPath);
			}
			// AssetManager.list returns an empty array for a file, so any empty listing takes the
			// file branch. If the path is an empty directory, its open throws, and the error is
			// printed and skipped.
			if (children.length <= 0) {
				// Existing target files are overwritten. The parent directory must already exist;
				// the directory branch creates it before recursing.
				try (InputStream is = context.getAssets().open(path);
						FileOutputStream fos = new FileOutputStream(new File(getRootFile()
								.getPath()
								+ "/" + targetPath))) {
					byte[] buffer = new byte[1024];
					int len, count = 0;
					while (true) {
						count++;
						len = is.read(buffer);
						if (len == -1) {
							break;
						}
						fos.write(buffer, 0, len);
					}
				}
			} else {
				File file = new File(getRootFile().getPath() + "/" + targetPath);
				boolean mkdir = file.mkdirs();
				
				// path is extended with each child and trimmed back at the last '/' afterwards, so
				// it names this directory again for the next child.
				for (String child : children) {
					path = path + "/" + child;
					deepCopyFile(context, path);
					path = path.substring(0, path.lastIndexOf('/'));
				}
			}
		} catch (IOException e) {
			// An IOException ends only the current node; the parent's loop goes on with the
			// remaining siblings.
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放二进制包到根目录
	 * @param data 二进制包数据
	 * @throws IOException 释放失败
	 */
	protected void unZipUpdateFile(byte[] data) throws IOException {
		// Reads the zip from memory and writes every entry under the root, overwriting existing
		// files.
		try (ZipInputStream zis = new ZipInputStream(
					new ByteArrayInputStream(data))) {

			String rootPath = getRootFile().getCanonicalPath();
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				if (GeneralUtil.isPrintLog(context)) {
					Log.i("UNZIP", "unzipfile:" + ze.getName() + " to:/"
							+ getRootFile().getPath() + "/" + ze.getName());
				}
				File file = new File(getRootFile().getPath() + "/" + ze.getName());
				// skip entries that would land outside the root directory
				String filePath = file.getCanonicalPath();
				// E.g. an entry "../x" resolves to the root's parent and fails both tests, while
				// an entry naming the root itself passes.
				if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
					zis.closeEntry();
					continue;
				}
				if (!ze.isDirectory()) {
					// Parents are created for each file because entries need not list their
					// directories first.
					file.getParentFile().mkdirs();
					boolean ret = file.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(file)) {
						byte[] buf = new byte[1024];
						int readed = 0;
						while ((readed = zis.read(buf, 0, buf.length)) != -1) {
							fos.write(buf, 0, readed);
							fos.flush();
						}
						System.out.println("================================>");
					}
				} else {
					boolean mkdir = file.mkdirs();
				}
				zis.closeEntry();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so loadUpdateFile reports UPDATE_ERROR; files written before the failure
			// stay in place.
			throw e;
		}
	}

	/**
	 * @param fileUrl 检测文件地址
	 * @param params 请求参数
	 * @param listener 调用监听器
	 */
	public void loadCheckFile(String fileUrl, HashMap params,
			final UCServiceListener listener) {
		// POST to fileUrl with params as a form body; the reply must be an XML document.
		final Request request = new Request(fileUrl);
		request.method = Request.POST;
		if (params != null) {
			request.params.putAll(params);
		}

		RequestListener requestListener = new RequestListener() {

			private long readedBytes=0l;
			
			public void onData(byte[] data) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					// no DOCTYPE or external entities in the check file
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// the parser does not know this feature
					}
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();// 通过documentbuilderfactory获取documentbuilder对象，再通过documentbuilder对象得到document对象
					org.w3c.dom.Document document = builder
							.parse(new java.io.ByteArrayInputStream(data));// 用document的parse()方法载入xml文件
					Element element = document.getDocumentElement();

					NodeList items = element.getElementsByTagName("file");
					for (int i = 0; i < items.getLength(); i++) {
						System.out.println(items.item(i));
						// A missing hash or localpath attribute throws NullPointerException, which
						// is reported as CHECK_ERROR.
						String hash = items.item(i).getAttributes().getNamedItem(
								"hash").getNodeValue();
						String localPath = items.item(i).getAttributes()
								.getNamedItem("localpath").getNodeValue();

						MessageDigest md5 = MessageDigest.getInstance("MD5");
						String filePath = getRootFile().getPath() + "/"
								+ localPath;

						// A listed file that is missing locally throws and is reported as
						// CHECK_ERROR, not CHECK_FAIL.
						try (FileInputStream fins = new FileInputStream(filePath)) {
							byte[] buf = new byte[1024];
							int readed = 0;
							while ((readed = fins.read(buf, 0, buf.length)) != -1) {
								md5.update(buf, 0, readed);
							}
						}

						// Signum 1 keeps the digest positive, and %032x pads with leading zeros,
						// giving 32 lowercase hex characters; a digest whose first byte is 0x0a
						// yields "0a..." rather than "a...". The comparison is case-sensitive.
						BigInteger bigInt = new BigInteger(1, md5.digest());
						if (!String.format("%032x", bigInt).equals(hash)) {
							HybridException exception = new HybridException();
							exception.code = HybridException.CHECK_FAIL;
							exception.description = "check fail:" + filePath;
							// Stops at the first mismatch; later files are not checked.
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

			public void onProgress(long readed, long total) {
				  // Sums per-chunk sizes across all attempts of this request and passes the
				  // running total on.
				  readedBytes+=readed;
				listener.onProgress(readedBytes, total);
			}

			// Every failed attempt reports CHECK_ERROR. If canRetry allows, a second error
			// carrying the attempt number follows and the same Request, with this listener still
			// attached, is queued again. With retryCount 2 there are at most three attempts.
			public void onError(Object msg) {
				HybridException exception = new HybridException();
				exception.code = HybridException.CHECK_ERROR;
				exception.description = (String) msg;
				listener.onError(exception);
				
				if (request.canRetry()) {
					HybridException exception1 = new HybridException();
					exception1.code = HybridException.CHECK_ERROR;
					exception1.description ="正在重试"+request.retry;
					listener.onError(exception1);
					netClient.sendPacket(request);
				}
				
			}

		};
		request.addListener(requestListener);
		netClient.sendPacket(request);

	}
	
	
	
	
	public void loadUpdateFile(String fileUrl,HashMap params,final String version,
			final UCServiceListener listener) {
		final Request request = new Request(fileUrl);
		request.method = Request.POST;
		if (params != null) {
			request.params.putAll(params);
		}

		RequestListener requestListener = new RequestListener() {
			
			private long readedBytes=0l;
			
			public void onData(byte[] data) {

				try {
					// The body must be a zip archive. When onSuccess(null) fires, its files are
					// already written under the root.
					unZipUpdateFile(data);
				} catch (Exception e) {
					HybridException exception = new HybridException();
					exception.code = HybridException.UPDATE_ERROR;
					exception.description = e.getLocalizedMessage();
					listener.onError(exception);
					return;
				}

				listener.onSuccess(null);
			}

			public void onProgress(long readed, long total) {
				    readedBytes+=readed;
					listener.onProgress(readedBytes, total);
			}
			// Same retry scheme as the check request, with UPDATE_ERROR codes.
			public void onError(Object msg) {
				HybridException exception = new HybridException();
				exception.code = HybridException.UPDATE_ERROR;
				exception.description = (String) msg;
				listener.onError(exception);
				if (request.canRetry()) {
					HybridException exception1 = new HybridException();
					exception1.code = HybridException.UPDATE_ERROR;
					exception1.description ="正在重试"+request.retry;
					listener.onError(exception1);
					netClient.sendPacket(request);
				}
				
				
			}

		};

		request.addListener(requestListener);
		netClient.sendPacket(request);
	}

}
