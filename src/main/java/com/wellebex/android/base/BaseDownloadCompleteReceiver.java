/*
 * Reacts to the DownloadManager completion broadcast by looking up the finished download by its
 * id. On success it asks the user whether to open the file and opens it through FileUtil on "yes";
 * a failed download shows an alert instead. BaseActivity and BaseFragment register and unregister
 * it, and any exception here is only logged.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quavatra.android.R;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.util.FileUtil;
import com.wellebex.android.common.util.GeneralUtil;

import java.io.File;

/**
 * 文件下载接收广播
 */
public class BaseDownloadCompleteReceiver extends BroadcastReceiver {

	final private static String TAG = "BaseDownloadCompleteReceiver";

	/**
	 * 该项目的android sdk版本号
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();

	@Override
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void onReceive(final Context context, Intent intent) {
		try {
			// Nothing is done on ANDROID_SDK_8 and below, which matches the action-less filter the
			// base classes register there.
			if (androidSDKVersion > Constant.ANDROID_SDK_8) {
				DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadApkId);
					// The file's uri is read before the dialog, so the cursor is closed after the
					// checks and the "yes" handler uses the uri after onReceive has returned.
					final Cursor c = dm.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
						// A reason of 0 is taken as success. The file is offered only when the
						// status is also STATUS_SUCCESSFUL, so any other status with reason 0
						// shows nothing.
						if (0 == c.getInt(columnIndex)) {//下载成功
							columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
							if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
								final String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								//弹出确认对话框，是否打开下载完成文件
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(context.getResources().getString(R.string.common_downloadComplete));
								builder.setPositiveButton(context.getResources().getString(R.string.yes_common),
										new DialogInterface.OnClickListener() {
									@Override
									@SuppressLint("NewApi")
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										String fileUri = localUri;
										fileUri = fileUri.substring(fileUri.indexOf("/") + 1);
										File file = new File(Uri.decode(fileUri));
										FileUtil.openFile(context, file);
									}
								});
								builder.setNeutralButton(context.getResources().getString(R.string.no_common),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								// Not cancelable, so the dialog closes only through one of its two
								// buttons.
								builder.setCancelable(false);
								builder.show();
							}
						} else {//下载失败
							GeneralUtil.showAlertDialog("文件下载失败！", context);
						}
					}
					c.close();
				}
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(context)) {
				Log.e(TAG, "", e);
			}
		}
	}

}
