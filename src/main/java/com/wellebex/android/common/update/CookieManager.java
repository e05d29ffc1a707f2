/*
 * Adds nothing to java.net.CookieManager; the no-argument constructor keeps its default store and
 * policy.
 */
package com.wellebex.android.common.update;

/**
 * NetClient的Cookie管理器（java.net.CookieManager，内存存储，只接受请求所到服务器的Cookie）
 */
public class CookieManager extends java.net.CookieManager {

	public CookieManager() {
		super();
	}
}
