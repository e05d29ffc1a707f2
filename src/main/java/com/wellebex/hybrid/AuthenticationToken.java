/*
 * Mutable holder for an HTTP user name and password; both stay null until set.
 */
package com.wellebex.hybrid;

/**
 * HTTP 认证凭据，HybridWebViewClient 在收到认证请求时使用。
 */
public class AuthenticationToken {

	private String userName;

	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
