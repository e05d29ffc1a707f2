/*
 * Runs the launch screen. A background Runnable compares the app's version with the resource
 * version stored in the "Version" preferences. It then either refreshes the bundled "hybrid/www"
 * resources or waits three seconds, and posts a result code to a Handler created in
 * renderContentView. On that code the handler either opens the "home" page and finishes, or shows
 * an error alert and finishes once the alert is closed.
 */
package com.wellebex.android;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.WindowManager;
import com.wellebex.android.common.update.UpdateAndCheckService;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {
	private Handler myHandler;
	/**
	 * Values of Message.what that the worker posts; handleMessage switches on them, and any other
	 * value is ignored.
	 */
	private final int MESSAGE_RESULT_OK = 1;
	private final int MESSAGE_RESULT_ERROR = 2;
	private SharedPreferences sharedPreferences;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		setContentView(R.layout.start_layout);
		WindowManager.init(this);
		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_RESULT_OK:
					GeneralUtil.openPage(StartActivity.this, "home", null);
					finish();
					break;
				case MESSAGE_RESULT_ERROR:
					// Finishes once the alert is closed, so the user sees the error.
					GeneralUtil.showAlertDialog(getResources().getString(R.string.error_start), StartActivity.this)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					break;
				default:
					break;
				}

			}

		};

		// The worker starts only after myHandler is assigned above, because run() always ends by
		// calling myHandler.sendMessage.
		MyThread m = new MyThread();
		new Thread(m).start();

	}

	/**
	 * Reads "isFirstLogin" from "UserInfo" with a default of "true", so it returns true when the
	 * key was never written and false for any other stored text.
	 */
	private boolean isFirstLogin() {
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String isFirstLogin = sharedPreferences.getString("isFirstLogin", "true");
		if ("true".equals(isFirstLogin)) {
			return true;
		} else {
			return false;
		}
	}

	class MyThread implements Runnable {

		@Override
		public void run() {
			// Starts as OK; only an exception thrown below turns it into ERROR, and the message is
			// sent either way.
			Message m = new Message();
			m.what = MESSAGE_RESULT_OK;
			try {
				String clientVersion = GeneralUtil.getSysVersion(StartActivity.this);
				SharedPreferences preferences = getSharedPreferences("Version", MODE_PRIVATE);
				String clientResourceVersion = preferences.getString("resourceVersion", "0");
				// 首次登陆或者客户端版本更新了都会覆盖资源文件
				if (Double.parseDouble(clientVersion) > Double.parseDouble(clientResourceVersion)) {
					// With nothing stored, the default "0" is used, so a client version of "2.1"
					// gives 2.1 > 0 and the resources are copied; once "2.1" is stored, later
					// launches take the sleep branch. A version string that Double.parseDouble
					// rejects throws and is reported as ERROR.
					copyFiles(clientVersion, preferences);
				} else
					Thread.sleep(3000);
			} catch (Exception e) {
				m.what = MESSAGE_RESULT_ERROR;
			}
			myHandler.sendMessage(m);

		}

		/**
		 * Constructs UpdateAndCheckService for "hybrid/www" with true, then commits clientVersion
		 * as resourceVersion; commit writes synchronously, so the new version is stored before
		 * run() posts its message.
		 */
		private void copyFiles(String clientVersion, SharedPreferences preferences) {
			new UpdateAndCheckService(StartActivity.this, "hybrid/www", true);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("resourceVersion", clientVersion);
			edit.commit();
		}
	}

}
