package com.wellebex.hybrid.update;

/**
 * 更新异常类
 */
public class HybridException extends java.lang.Exception {
	//升级成功
	public static final int UPDATE_SUCCESS = 100;
	//升级失败
	public static final int UPDATE_FAIL = 101;
	//升级出错
	public static final int UPDATE_ERROR = 102;
	//检查新版本成功
	public static final int CHECK_SUCCESS = 200;
	//检查新版本失败
	public static final int CHECK_FAIL = 101;
	//检查新版本出错
	public static final int CHECK_ERROR = 102;
	
	
	//异常编号
	public int code;
	//异常描述
	public String description;
}
