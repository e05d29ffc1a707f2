/*
 * Opens a file in whatever installed app can view it. It guesses a MIME type from the file's
 * extension and sends an ACTION_VIEW intent. If starting that intent throws, it shows an alert
 * asking the user to install a suitable app.
 */
package com.wellebex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 
 * @功能说明: 文件打开工具类
 * 
 */
public class FileUtil {

	/**
	 * @param context
	 *            Context
	 * @param file
	 *            File
	 * @功能描述 根据路径中的URl打开文件
	 */
	public static void openFile(Context context, File file) {
		// The try covers getMIMEType as well, so a null file or a missing handler activity ends in
		// the alert instead of a crash.
		try {
			Intent intent = new Intent();
			// Lets this start from a non-Activity context, which has no task of its own to launch
			// into.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置intent的Action属性
			intent.setAction(Intent.ACTION_VIEW);
			// 获取文件file的MIME类型
			String type = getMIMEType(file);
			// 设置intent的data和Type属性。
			intent.setDataAndType(Uri.fromFile(file), type);
			// 跳转
			context.startActivity(intent);
		} catch (Exception e) {
			// 弹出提示
			GeneralUtil.showAlertDialog("您没有打开该文件的软件，请按页面提示安装相关软件！", context);
		}
	}

	/**
	 * @param file
	 *            File
	 * @return 文件类型
	 */
	private static String getMIMEType(File file) {
		String fileName = file.getName();
		// 获取后缀名前的分隔符"."在fileName中的位置。
		int dotIndex = fileName.lastIndexOf(".");
		// 获取文件的后缀名
		String end = fileName.substring(dotIndex + 1, fileName.length()).toLowerCase();

		// Every branch below assigns a value, so this empty string is never returned.
		String type = "";
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
				|| end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {
			type = "image/*";
		}
		else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("doc") || end.equals("docx")) {
			type = "application/msword";
		}

		else {
			// A wildcard type lets the system offer any app that accepts the file.
			type = "*/*";
		}
		return type;
	}
}
