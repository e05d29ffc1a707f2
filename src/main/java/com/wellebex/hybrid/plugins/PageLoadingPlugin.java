/*
 * Shows a cancelable, indeterminate progress dialog while a page loads. onPageStarted replaces any
 * open dialog with a new one, and onPageFinished or user cancellation dismisses it and clears the
 * field. execute does nothing and returns NO_RESULT.
 */
package com.wellebex.hybrid.plugins;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.api.PluginResult.Status;

import org.json.JSONArray;

/**
 * 加载中等待插件
 *
 */
public class PageLoadingPlugin extends Plugin {

    //等待对话框
	protected ProgressDialog spinnerDialog = null;

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#onMessage(java.lang.String, java.lang.Object)
	 */
	@Override
	public Object onMessage(String id, Object data) {
		if("onPageStarted".equals(id)){
			//如果之前的对话框没有消除，则将其消除
            if (spinnerDialog != null) {
                spinnerDialog.dismiss();
                spinnerDialog = null;
            }
			hybrid.getActivity().runOnUiThread(new Runnable(){

				public void run() {
					// The empty title and the two true flags give an indeterminate, cancelable
					// dialog; cancelling clears the field so a later start or finish does not
					// dismiss it again.
					spinnerDialog = ProgressDialog.show(hybrid.getActivity(), "", "页面加载中，请稍候...", true, true, new DialogInterface.OnCancelListener() {
			            public void onCancel(DialogInterface dialog) {
			                spinnerDialog.dismiss();
			                spinnerDialog = null;
			            }
			        });
				}
			});

		}else if("onPageFinished".equals(id)){

			if(spinnerDialog != null){
				spinnerDialog.dismiss();
				spinnerDialog = null;
			}

		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#execute(java.lang.String, org.json.JSONArray, java.lang.String)
	 */
	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId) {
		return new PluginResult(Status.NO_RESULT);
	}
}
