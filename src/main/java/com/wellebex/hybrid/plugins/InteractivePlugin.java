/*
 * Bridges messages between a page's JavaScript and HybridView pages in the same BaseActivity. init
 * stores the JavaScript callback id and keeps it alive. postMessage sends a JSON value, tagged
 * with MESSAGE_ID, to the HybridView whose resource id matches a given name. onMessage receives
 * such values and either handles loadUrl or setVisible locally or forwards them to the stored
 * callback. setContext must run first, since it supplies the activity used for view lookups and
 * UI-thread work.
 */
package com.wellebex.hybrid.plugins;

import android.view.View;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.api.Hybrid;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.api.PluginResult.Status;
import com.wellebex.hybrid.app.BaseActivity;
import com.wellebex.hybrid.utils.ResUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互消息对外公共类
 *
 */
public class InteractivePlugin extends Plugin {

	//消息列表消息ID
	public static final String MESSAGE_ID = "interactive";

	//定义容器
	private BaseActivity activity;
	//JS回调ID
	private String callbackId;

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#execute(java.lang.String, org.json.JSONArray, java.lang.String)
	 */
	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId) {
		//默认返回不需要执行JS回调
		Status status = Status.NO_RESULT;
		try {
			if("init".equals(action)){
				//记录JS回调ID
				this.callbackId = callbackId;
				//需要进行回调
				status = Status.OK;
				//创建结果
				PluginResult result = new PluginResult(status, args);
				//保持回调，执行JS回调函数后不销毁
				result.setKeepCallback(true);
				// keepCallback lets the same callback id receive every later forwarded message;
				// until init has run, callbackId is null.
				return result;
				
			}else if("postMessage".equals(action)){
				//页面ID标识
				String id = args.getString(0);
				//消息参数
				JSONObject value = args.getJSONObject(1);
				//获取页面ID
				int targetId = ResUtil.getID(activity,id);
				//将消息传递给页面
				((HybridView)activity.findViewById(targetId)).postMessage(MESSAGE_ID, value);
			}

		} catch (JSONException e) {
			// A missing or mistyped id or value argument ends here as JSON_EXCEPTION.
			status =Status.JSON_EXCEPTION;
		}
		return new PluginResult(status);
	}

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#isSynch(java.lang.String)
	 */
	@Override
	public boolean isSynch(String action) {
		return "init".equals(action);
	}

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#setContext(com.wellebex.hybrid.api.Hybrid)
	 */
	@Override
	public void setContext(Hybrid ctx) {
		super.setContext(ctx);
		
		//检查容器类型是否正确
		if(!(ctx.getActivity() instanceof BaseActivity)){
			// Rejecting other activities here guarantees the cast below succeeds and that activity
			// is set for postMessage and setVisible.
			throw new IllegalArgumentException("Activity is not an instance of BaseActivity");
		}
		//转换容器
		this.activity = (BaseActivity)ctx.getActivity();
	}

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#onMessage(java.lang.String, java.lang.Object)
	 */
	@Override
	public Object onMessage(String id, Object data) {
		//获取内部发送过来的自定义消息ID
		if(MESSAGE_ID.equals(id)){
			//消息参数
			JSONObject value = (JSONObject)data;
			//判断是否在本地处理
			boolean isLocalProcess = this.localProcess(value);
			// Values not handled locally go to JavaScript through the callback stored by init,
			// kept open for further messages.
			if(!isLocalProcess){
				//创建结果
				PluginResult result = new PluginResult(Status.OK, value);
				//保持回调，执行JS回调函数后不销毁
				result.setKeepCallback(true);
				//JS回调
				success(result, this.callbackId);
			}
		}
		return null;
	}

	/**
	 * 尝试在本地进行处理，如果无法处理则返回false
	 * @param value 消息参数
	 * @return 是否在本地成功处理，是为true，否则为false
	 */
	private boolean localProcess(final JSONObject value) {
		try {
			// A value without a string callback key throws here, is logged, and returns false, so
			// it is forwarded to JavaScript instead.
			String callback = value.getString("callback");
			if("loadUrl".equals(callback)){
				//加载URL
				String url = value.getString("args");
				//加载URL
				webView.loadUrl(url);
				//处理成功
				return true;
			}else if("setVisible".equals(callback)){
				//设置布局显示状态
				String isVisibleStr = value.getString("args");

				//需要显示的布局实例
				final HybridView view = ((HybridView)hybrid);
				// Only the exact string "true" shows the view; any other args value, such as
				// "false" or "1", hides it with GONE. Both changes are posted to the UI thread.
				if("true".equals(isVisibleStr)){
					activity.runOnUiThread(new Runnable(){
						public void run() {
							view.setVisibility(View.VISIBLE);
						}
					});
				}else{
					activity.runOnUiThread(new Runnable(){
						public void run() {
							view.setVisibility(View.GONE);
						}
					});
				}
				//处理成功
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//无法在本地处理
		return false;
	}
}
