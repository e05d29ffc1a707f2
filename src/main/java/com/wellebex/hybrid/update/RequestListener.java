/*
 * Callbacks through which a Request reports response bytes, read progress, or an error.
 */
package com.wellebex.hybrid.update;

/**
 * 请求处理回调函数
 *
 */
public interface RequestListener {
	public void onData(byte[] data);

	public void onProgress(long readed,long total);

	public void onError(Object error);
}
