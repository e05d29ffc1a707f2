/*
 * STUB: stands in for the Umeng analytics SDK (com.umeng.analytics:umeng-analytics), which is not
 * available here. Only the three static calls the app makes exist, and they do nothing: the app
 * reads no result from them (session analytics only).
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * All three calls do nothing in this stub, unlike Umeng's MobclickAgent, which records and saves
 * session statistics.
 */
public class MobclickAgent {

	/** 页面进入统计（no-op） */
	public static void onResume(Context context) {
	}

	/** 页面离开统计（no-op） */
	public static void onPause(Context context) {
	}

	/** 进程结束前保存统计数据（no-op） */
	public static void onKillProcess(Context context) {
	}
}
