/*
 * Checks the server for a newer app version and keeps local hybrid resources current.
 * updateSysVersion posts the client version on a BaseAsyncTask. If the server reports the same
 * version, it goes on to the resource check; if the server's version is higher, it shows a
 * download dialog that cannot be cancelled. The resource check runs on its own thread and
 * downloads the resource zip through updateFile. The version stored in the "Version" preferences
 * changes only after a successful load.
 */
package com.wellebex.android.common.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.adapter.UCServiceAdapterListener;
import com.wellebex.android.common.update.HybridException;
import com.wellebex.android.common.update.UpdateAndCheckService;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOnlineService {
	private Context context;

	/**
	 * Read once, when the object is created; used to choose between DownloadManager and a browser
	 * intent.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();

	/**
	 * Assigned on the worker thread in onlineUpdateResources and handed to updateFile; null until
	 * the first resource check runs.
	 */
	private UpdateAndCheckService service;

	private static final String TAG = "UpdateOnlineService";
	
	public UpdateOnlineService(Context context) {
		this.context = context;
	}
	
	public void updateSysVersion(){
		final String clientVersion = GeneralUtil.getSysVersion(context);
		String url = GeneralUtil.getUrl("system/version.json", context);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Platform and channel are both filled from the same common_channel string resource.
		params.add(new BasicNameValuePair("platform",context.getResources().getString(R.string.common_channel)));
		params.add(new BasicNameValuePair("clientVersion", clientVersion));
		params.add(new BasicNameValuePair("channel", context.getResources().getString(R.string.common_channel)));
		
		// Declared final so the listener below can read this task's result once the task returns.
		final BaseAsyncTask checkVersionAsyncTask = new BaseAsyncTask(context);
		checkVersionAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			
			@Override
			public void onReturnAsyncTaskResult() {
				JSONObject result_json;
				try {
					String result = checkVersionAsyncTask.getAsyncTaskResult();
					// An empty response is ignored without logging; JSON errors and version
					// strings that are not decimal numbers end in the catch below and are only
					// logged.
					if (!GeneralUtil.isEmpty(result)) {
						result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						String message = JsonUtils.getStr(result_json, "message");
						if ("true".equals(successful)) {
							JSONObject results = JsonUtils.getJSON(result_json, "results");
							
							final String updateUrl =JsonUtils.getStr(results, "updateUrl");
							final String updateMessage = JsonUtils.getStr(results, "updateMessage");
							String serviceVersion = JsonUtils.getStr(results, "version");
							String serviceResourceVersion = JsonUtils.getStr(results, "resourceVersion");
							
							SharedPreferences preferences = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
							String clientResourceVersion = preferences.getString("resourceVersion", "");
							/*在线更新本地文件*/
							if(clientVersion.equals(serviceVersion)){
								// Only an exact string match between client and server app
								// versions leads to the resource check.
								onlineUpdateResources(serviceResourceVersion,preferences,clientResourceVersion);
							}else{
								// Otherwise both are parsed as doubles: client "1.2" and server
								// "1.3" give 1.2 < 1.3, so the dialog appears; an equal or higher
								// client value does nothing.
								if(Double.parseDouble(clientVersion)<Double.parseDouble(serviceVersion)){
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setMessage(updateMessage);
									
									// The positive button starts the download, the neutral one
									// only dismisses, and setCancelable(false) stops back presses
									// or outside taps from closing the dialog.
									builder.setPositiveButton(context.getResources().getString(R.string.updateversion_common), new DialogInterface.OnClickListener() {    
										@Override
										@SuppressLint("NewApi")
										public void onClick(DialogInterface dialog, int which) {
											try {
												dialog.dismiss();
												
												// Above SDK 8 the file goes through DownloadManager
												// with a completion notification; otherwise the URL
												// is opened with ACTION_VIEW.
												if(androidSDKVersion > Constant.ANDROID_SDK_8){
													DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);  
													DownloadManager.Request downTask = new DownloadManager.Request(Uri.parse(updateUrl));
													downTask.setTitle(context.getResources().getString(R.string.app_name));
													downTask.setDescription(context.getResources().getString(R.string.update_desc));
													downTask.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
													// Keeps everything after the last slash:
													// ".../app-1.3.apk" gives "app-1.3.apk"; with no
													// slash, -1 + 1 = 0 keeps the whole URL.
													String urlName = updateUrl.substring(updateUrl.lastIndexOf("/")+1);
													
													File newFileDir = new File(Environment.getExternalStorageDirectory()+"/"+context.getResources().getString(R.string.app_name_en));
													if (!newFileDir.exists()) {
														newFileDir.mkdirs();
													}
													File newFile = new File(newFileDir.getPath()+"/"+urlName);
													Uri dpath = Uri.fromFile(newFile);
													downTask.setDestinationUri(dpath);
													
													downTask.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);    
													dm.enqueue(downTask);
												}else{
													Uri uri = Uri.parse(updateUrl);
													Intent intent = new Intent(Intent.ACTION_VIEW,uri);
													context.startActivity(intent);
												}
												
											} catch (Exception e) {
												// A failure to start the download is logged only
												// when isPrintLog allows it; the user sees nothing.
												if(GeneralUtil.isPrintLog(context)){
													Log.e(TAG, "", e);	
												}
											}
										}

									});
									builder.setNeutralButton(context.getResources().getString(R.string.ignoreupdate_common), new DialogInterface.OnClickListener() {    
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.setCancelable(false);
									builder.show();
								}
							}
						}else if("false".equals(successful)){
							/*请求处理失败*/
							if(GeneralUtil.isPrintLog(context)){
								// "false" is logged as info; any other value of successful is
								// logged together with the server message as an unknown error.
								Log.i(TAG, "successful:false");
							}
						}else{
							/*未知错误*/
							if(GeneralUtil.isPrintLog(context)){
								Log.e(TAG, context.getResources().getString(R.string.error_unknown_common)+message);
							}
						}
					}

				} catch (JSONException | NumberFormatException e) {
					if(GeneralUtil.isPrintLog(context)){
						Log.e(TAG, "", e);	
					}
				}
			}

		});
		// Runs asynchronously; the listener above is called later with the result.
		checkVersionAsyncTask.execute(Constant.HTTP_METHOD_POST,url,params);
	}
	
	/**
	 * 在线更新资源文件
	 * @param serviceResourceVersion 服务端资源版本
	 * @param preferences 存放本地资源版本号
	 * @param clientResourceVersion 本地资源版本号
	 */
	private void onlineUpdateResources(final String serviceResourceVersion,final SharedPreferences preferences,final String clientResourceVersion) {
		/*判断版本*/
		Thread thread = new Thread(){
			 @Override
			 public void run() {
				 try {
					 // Resource paths are rooted at "hybrid/www"; the instance is kept in the
					 // field and passed on to updateFile.
					 service = new UpdateAndCheckService(context,"hybrid/www",false);
					 // Compared as doubles: server "5" over client "4" downloads at once, while an
					 // equal or lower server version goes to the check file instead.
					 if(Double.parseDouble(serviceResourceVersion)>Double.parseDouble(clientResourceVersion)){
						/*版本大，直接在线更新*/
						updateFile(serviceResourceVersion,preferences,service);
					 }else{
						/*检查本地资源文件*/
						//不同渠道的checkfile名称需要动态变化
						 String url = GeneralUtil.getFileAccessUrl("system/update/html/checkfile.xml?channel=" + context.getResources().getString(R.string.common_channel), context);
			    		 // Only onError is overridden: a failed check triggers a download of the
			    		 // server resource version, and a successful check does nothing here.
			    		 UCServiceAdapterListener checkFilelistener = new UCServiceAdapterListener() {
			    			 @Override
			    			public void onError(HybridException error) {
			    				/*检查出错时更新*/
			    				updateFile(serviceResourceVersion,preferences,service);
			    			}
						 };
						 service.loadCheckFile(url, null, checkFilelistener);
					 }
				} catch (Exception e) {
					if(GeneralUtil.isPrintLog(context)){
						Log.e(TAG, "", e);
					}
				}
			 }
		};
		thread.start();
	}
	private void updateFile(final String serviceVersion,
			final SharedPreferences preferences, UpdateAndCheckService service) {
		
		try {
			// The version is recorded only in onSuccess, so a failed load leaves the stored
			// version unchanged and the next check still finds the server newer.
			UCServiceAdapterListener updateFilelistener = new UCServiceAdapterListener() {
				@Override
				public void onSuccess(Object result) {
					//记录客户端资源版本
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("resourceVersion", serviceVersion);
					edit.commit();
				}
			};
			// For version "3" the path is "system/update/html/3.zip?channel=" plus common_channel,
			// resolved through getFileAccessUrl.
			String url = GeneralUtil.getFileAccessUrl("system/update/html/" + serviceVersion + ".zip?channel=" + context.getResources().getString(R.string.common_channel), context);
			service.loadUpdateFile(url, null, serviceVersion, updateFilelistener);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "", e);
			}
		}
	}
}
