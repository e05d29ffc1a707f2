/*
 * Receives NetClient event codes, such as REQUESTS_QUEUE_EMPTY or NET_ERROR, optionally with a
 * value.
 */
package com.wellebex.hybrid.update;

/**
 * 网络访问对外接口
 */
public interface NetClientListener {

	public static int REQUESTS_QUEUE_EMPTY = 0;

	public static int NET_ERROR = -1;

	public void onChanged(int type);

	public void onChanged(int type, Object obj);
}
