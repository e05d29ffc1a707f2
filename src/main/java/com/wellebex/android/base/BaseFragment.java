/*
 * Base for the app's fragments. It keeps the host Activity from onAttach and builds a fresh
 * container around a layout inflated once from the "layoutId" argument. Like BaseActivity, it
 * registers the download receiver and the analytics agent on resume and releases them on pause,
 * then calls the onSubResume and onSubPause hooks.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.android.common.Constant;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.app.Fragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类
 */
public class BaseFragment extends Fragment {
	
	/**
	 * 该项目的android sdk版本号
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();
	
	protected BaseDownloadCompleteReceiver receiver = null;
	
	protected Activity activity;
	
	protected View view;
	
	protected LinearLayout container;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the lifecycle methods below register receivers and report analytics through
		// the Activity.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = new LinearLayout(inflater.getContext());
		this.container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// view is kept when the view is re-created, so the layout is inflated only the first time.
		// The arguments must hold "layoutId".
		if (view == null) {
			int id = getArguments().getInt("layoutId");
			view = inflater.inflate(id, null);
		}
		this.container.addView(view);
		return this.container;
	}

	@Override
	public void onDestroyView() {
		if (null != container) {
			// Removing the cached view from the old container lets the next onCreateView add it to
			// a new one. addView throws IllegalStateException for a child that still has a parent.
			container.removeAllViews();
		}
		super.onDestroyView();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
		//根据不同的SDK版本动态实现广播
		if (androidSDKVersion > Constant.ANDROID_SDK_8) {
			if (null != receiver) {
				activity.registerReceiver(receiver, 
						new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	        }
	    } else {
	    	if (null != receiver) {
	    		IntentFilter filter=new IntentFilter();
	    		activity.registerReceiver(receiver, filter);
	    	}
	    }
		onSubResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
		if (null != receiver) {
			activity.unregisterReceiver(receiver);
		}
		onSubPause();
	}
	
	protected void onSubResume() {
		
	}
	
	protected void onSubPause() {
		
	}
}
