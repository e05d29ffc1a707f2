/*
 * Process-wide network settings held in mutable static fields, so a change affects every later
 * read; instances carry no state.
 */
package com.wellebex.android.common.update;

/**
 * 网络连接配置（超时与User-Agent），RequestProcessor读取其静态字段
 */
public class NetClientConfig {

	/** 连接超时（毫秒） */
	public static long connectionTimeout = 60000;
	/** 读取超时（毫秒） */
	public static long readTimeout = 60000;
	/** 请求头user-agent */
	public static String userAgent = "Mozilla/5.0 (Linux; Android) quavatra-hybrid";

	public NetClientConfig() {
	}
}
