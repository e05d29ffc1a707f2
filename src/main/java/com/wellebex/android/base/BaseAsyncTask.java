/*
 * Runs one HTTP request off the main thread through HttpUtil and hands the response text back on
 * the main thread. doInBackground performs the request, and onPostExecute stores the text before
 * notifying the listener, which reads it with getAsyncTaskResult. The listener is called only if
 * it was set before the task finishes.
 */
package com.wellebex.android.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.HttpUtil;

import java.util.List;

/**
 * 和服务器进行交互的异步请求方式
 */
public class BaseAsyncTask extends AsyncTask<Object, Integer, String> {
	
	final private static String TAG = "BaseAsyncTask";

	private Context context;
	
	private String AsyncTaskResult;
	
	private IAsyncTaskListener onAsyncTaskListener;
	
	/**
	 * 构造器
	 * 
	 * @param context_ context
	 */
	public BaseAsyncTask(Context context_) {
		this.context = context_;
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected String doInBackground(Object... params) {
		String result ="";
		try {
			// params[0] picks the method. "get" uses params[1] as the url. "post" also needs
			// params[2] as the form list and, when more than three arguments are given, params[3]
			// as a Context. Any other method, or a thrown exception, leaves result empty.
			if("get".equals(params[0].toString())) {
				result = new HttpUtil(context).doHttpGet(params[1].toString());
			} else if("post".equals(params[0].toString())) {
				if(params.length > 3) {
					result = new HttpUtil(context).doHttpPost(params[1].toString(), (List) params[2], 
							(Context)params[3]);
				} else {
					result = new HttpUtil(context).doHttpPost(params[1].toString(), (List) params[2]);
				}
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(context)) {
				Log.e(TAG, "返回结果：" + result, e);
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		//获取回来的数据
		AsyncTaskResult = result;
		//调用监听事件，通知下载完成。
		if(onAsyncTaskListener != null) {
			onAsyncTaskListener.onReturnAsyncTaskResult();
		}
		
		if (GeneralUtil.isPrintLog(context)) {
			Log.i(TAG, "异步操作执行结束，返回结果：" + result);
		}
	}
	
	/**
	 * 下载完成的监听事件
	 * @param listener	异步传递信息的监听事件
	 */
	public void setOnDownDatasListener(IAsyncTaskListener listener) {
		onAsyncTaskListener = listener;
	}

	 /**
     * 返回已下载好的数据
     * @return 异步操作的返回结果
     */
    public String getAsyncTaskResult() {
        return AsyncTaskResult;
    }

}
