/*
 * Caller-facing callbacks of UpdateAndCheckService: cumulative progress, success with a null
 * result, or a coded HybridException.
 */
package com.wellebex.android.common.update;

/**
 * @file UCServiceListener.java
 */
public interface UCServiceListener {
	public void onProgress(long readed,long total);
	public void onSuccess(Object result);
	public void onError(HybridException e);
	
}
