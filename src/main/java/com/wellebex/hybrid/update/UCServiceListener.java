package com.wellebex.hybrid.update;

/**
 * 升级处理回调函数
 *
 */
public interface UCServiceListener {
	/**
	 * 成功事件
	 * @param msg 消息参数
	 */
	public void onSuccess(Object msg);

	/**
	 * 下载进度事件
	 * @param current 当前下载的位置
	 * @param total 最大下载量
	 */
	public void onProgress(long current,long total);

	/**
	 * 错误事件
	 * @param error 错误
	 */
	public void onError(HybridException error);
}
