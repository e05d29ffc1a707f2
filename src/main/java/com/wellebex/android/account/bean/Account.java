/*
 * Plain mutable holder for one login account's number and type; both fields stay null until set,
 * and the setters take any value, including null.
 */
package com.wellebex.android.account.bean;

/**
 * 登录账号（表account：accountnum, accounttype）
 */
public class Account {

	/** 账号 */
	private String accountNum;
	/** 账号类型（登录方式的显示名称，如"身份证"） */
	private String accountType;

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
