/*
 * Passed, never thrown, to UCServiceListener.onError by UpdateAndCheckService, carrying a numeric
 * code from the constants below and a readable description.
 */
package com.wellebex.android.common.update;

/**
 * @file HybridException.java
 */
public class HybridException extends Exception {
	
	public static final int UPDATE_SUCCESS = 100;
	public static final int UPDATE_FAIL = 101;
	public static final int UPDATE_ERROR = 102;
	
	public static final int CHECK_SUCCESS = 200;
	public static final int CHECK_FAIL = 101;
	public static final int CHECK_ERROR = 102;
	
	public int code ;
	public String description;
	
}
