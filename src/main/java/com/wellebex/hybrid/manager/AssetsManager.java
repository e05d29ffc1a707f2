/*
 * Copies a directory tree from the APK's assets into a file-system directory, depth first. A path
 * that AssetManager.list reports children for is treated as a directory, a path it can open as a
 * file, and anything else becomes an empty directory. The instance methods only hand out the fixed
 * asset URL, and the context passed to the constructor is not kept.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets资源管理
 */
public class AssetsManager {

	/** 应用assets目录的URL */
	public static final String ASSETS_URL = "file:///android_asset/";

	public AssetsManager(Context context) {
	}

	/**
	 * 获取assets根路径（URL形式，与Config中docBase的默认值相同）
	 */
	public String getAssetsPath() {
		return ASSETS_URL;
	}

	/**
	 * 递归拷贝assets目录，目标路径中去掉assetDir前缀：
	 * assetDir/a/b.html 拷贝为 destDir/a/b.html
	 * @param am AssetManager
	 * @param assetDir assets中的相对路径，如"hybrid/www"
	 * @param destDir 目标目录
	 * @throws IOException 读写失败
	 */
	public static void copyAssetFiles(AssetManager am, String assetDir, String destDir) throws IOException {
		// Slashes are trimmed because asset paths are relative and are later joined with "/", so
		// "/hybrid/www/" becomes "hybrid/www". A null or empty path lists the assets root.
		String src = trimSlashes(assetDir == null ? "" : assetDir);
		File dest = new File(destDir);
		String[] children = am.list(src);
		if (children != null && children.length > 0) {
			copyDir(am, src, dest, children);
		} else if (src.length() > 0 && !copyIfFile(am, src, dest)) {
			// 空目录或不存在的目录
			dest.mkdirs();
		}
	}

	private static void copyDir(AssetManager am, String src, File dest, String[] children) throws IOException {
		if (!dest.isDirectory() && !dest.mkdirs()) {
			throw new IOException("cannot create " + dest);
		}
		for (String child : children) {
			// At the root no separator is added, so child "a" stays "a" rather than "/a".
			String childSrc = src.length() == 0 ? child : src + "/" + child;
			File childDest = new File(dest, child);
			String[] grandChildren = am.list(childSrc);
			if (grandChildren != null && grandChildren.length > 0) {
				copyDir(am, childSrc, childDest, grandChildren);
			} else if (!copyIfFile(am, childSrc, childDest)) {
				childDest.mkdirs();
			}
		}
	}

	/**
	 * @return false if src is not a file (an empty directory)
	 */
	private static boolean copyIfFile(AssetManager am, String src, File dest) throws IOException {
		InputStream in;
		try {
			in = am.open(src);
		} catch (FileNotFoundException e) {
			// Only FileNotFoundException is read as "not a file"; any other IOException from open
			// propagates to the caller.
			return false;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return true;
	}

	private static String trimSlashes(String path) {
		String p = path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}
