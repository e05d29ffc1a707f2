/*
 * Wraps AccountDB for callers that hold only a Context. Each static method opens a fresh
 * AccountDB, runs one operation and closes it in finally, so no connection outlives a call.
 * Failures are swallowed: lists fall back to an empty list and existence checks to false.
 */
package com.wellebex.android.account.dboperator;

import android.content.Context;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.db.AccountDB;

import java.util.LinkedList;
import java.util.List;

public class AccountDBOperator {

	/**
	 * 获取账户列表
	 * @param context 上下文
	 * @return 账户列表
	 */
	public static List<Account> getAccountList(Context context) {
		List<Account> accountList = new LinkedList<Account>();
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountList = accountDB.getAllAccount();
		} catch (Exception e) {
			return accountList;
		} finally {
			accountDB.close();
		}
		
		return accountList;
	}
	
	/**
	 * 插入数据
	 * @param context 上下文
	 * @param account 账户信息
	 */
	public static void insert(Context context, Account account) {
		// AccountDB.insert already closes the database, and the finally block then calls close on
		// the handle a second time.
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountDB.insert(account);
		} catch (Exception e) {
			return;
		} finally {
			accountDB.close();
		}
	}
	
	/**
	 * 根据账户判断该账户是否存在
	 * @param context 上下文
	 * @param accountNum accountNum
	 * @return true：存在；false：不存在
	 */
	public static boolean isExistAccountNum(Context context, String accountNum) {
		// False both when no row matches and when opening or querying fails, so callers cannot
		// tell the two apart.
		boolean flag = false;
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			flag = accountDB.isExistAccountNum(accountNum);
		} catch (Exception e) {
			return flag;
		} finally {
			accountDB.close();
		}
		
		return flag;
	}
	
	/**
	 * 删除所有的账户
	 * @param context 上下文
	 */
	public static void deleteAll(Context context) {
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountDB.deleteAll();
		} catch (Exception e) {
			return;
		} finally {
			accountDB.close();
		}
	}
	
}
