package com.wellebex.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.GeneralUtil;

/** 
* @ClassName: CustomProgressDialog 
* @Description: 自定义进度条对话框
*  
*/
public class CustomProgressDialog extends Dialog {
	
	private static final String TAG = "CustomProgressDialog";
	
	private static CustomProgressDialog customProgressDialog = null;
	
	private ImageView imageView;//加载图标
	
	private AnimationDrawable animationDrawable;

	
	public CustomProgressDialog(Context context, int theme) {
		super(context,theme);
	}
	
	
	/** 
	* @Title: createDialog 
	* @Description: 创建进度条对话框
	* @param context
	* @return CustomProgressDialog
	*/ 
	public static CustomProgressDialog createDialog(Context context){
		// Each call replaces the shared static instance. setAnimation and setMessage find their
		// views through this dialog.
		customProgressDialog = new CustomProgressDialog(context,R.style.customProgressDialog);
		//设置布局文件
		customProgressDialog.setContentView(R.layout.loadingview_layout);
		customProgressDialog.setCanceledOnTouchOutside(false);
		// The back key cancels the dialog, but a touch outside it does not.
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}
    
	
	/** 
	* @Title: setAnimation 
	* @Description: 设置图片动画
	*/ 
	public void setAnimation(){
		try {
			imageView = (ImageView) findViewById(R.id.imageView_loading);
			imageView.setBackgroundResource(R.drawable.progress_round);   //设置图片
			animationDrawable = (AnimationDrawable) imageView.getBackground();  //获取动画
    		// The start is posted to the image view's message queue, so it runs after this method
    		// returns rather than right away.
    		imageView.post(new Runnable() { //启动	
    			@Override
    			public void run() {
    				animationDrawable.start();				
    			}
    		});
		} catch (Exception e) {
			// A missing view or a background that is not an AnimationDrawable is only logged, and
			// the dialog still works without animation.
			if(GeneralUtil.isPrintLog(getContext())){
				Log.e(TAG, "", e);
			}
		}
	}

	
	/** 
	* @Title: setMessage 
	* @Description: dialog显示的提示信息
	* @param strMessage
	*/ 
	public void setMessage(String strMessage){
		TextView tvMsg = (TextView)findViewById(R.id.textView_loading_message);
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
	}




}
