/*
 * Stores account records, each an account number and an account type held as text, in the SQLite
 * table "account" and reads them back. A caller builds it with a Context, calls open() to get a
 * writable database from DBUtil, runs query or update methods on that shared handle, and then
 * calls close(). insert closes the handle itself, so open() must be called again before any later
 * call on the same instance.
 */
package com.wellebex.android.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.common.util.DBUtil;

import java.util.LinkedList;
import java.util.List;

public class AccountDB {

	public static final String CREATETABLE = "create table if not exists account"
			+ "(accountnum VARCHAR(100),accounttype VARCHAR(100))";
	
	/**
	 * 表名
	 */
	private static final String TABLENAME = "account";
	/**
	 * 账户编码
	 */
	private static final String ACCOUNTNUM = "accountnum";
	/**
	 * 账户类型
	 */
	private static final String ACCOUNTTYPE = "accounttype";
	
	/**
	 * Positions that getAllAccount uses to read "select *" rows. They follow the column order in
	 * CREATETABLE, so reordering that statement means changing these too.
	 */
	private static final int ACCOUNTNUM_COLUMN = 0;
	
	private static final int ACCOUNTTYPE_COLUMN = 1;
	
	/**
	 * SqliteDatabase
	 */
	private SQLiteDatabase database;
	/**
	 * DbUtil
	 */
	private DBUtil dbHelper;
	/**
	 * 上下文
	 */
	private Context context;
	
	public AccountDB(Context context) {
		this.context = context;
	}
	
	/**
	 * Must run before any query or update method, since they all use the database field without a
	 * null check.
	 */
	public void open() {
		dbHelper = new DBUtil(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		if (database != null) {
			database.close();
		}
	}
	
	/**
	 * 插入数据
	 * @param account 账户信息
	 * @return 主键
	 */
	public long insert(Account account) {
		// Stays 0 if an exception is thrown. Otherwise it holds what SQLiteDatabase.insert
		// returns: the new row id, or -1 when the row cannot be inserted.
		long result = 0;
		try {
			database.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put(ACCOUNTNUM, account.getAccountNum());
			values.put(ACCOUNTTYPE, account.getAccountType());
			result = database.insert(TABLENAME, null, values);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			return result;
		} finally {
			//关闭数据库连接
			database.close();
		}
		
		return result;
	}
	
	/**
	 * 获取所有账户
	 * @return 账户列表
	 */
	public List<Account> getAllAccount() {
		List<Account> accountList = new LinkedList<Account>();
		String sql = "select * from account";
		try {
			Cursor cursor = database.rawQuery(sql, null);
			// An empty table skips the loop and yields an empty list. A query failure is swallowed
			// and yields whatever was built before it.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					Account account = new Account();
					account.setAccountNum(cursor.getString(ACCOUNTNUM_COLUMN));
					account.setAccountType(cursor.getString(ACCOUNTTYPE_COLUMN));
					accountList.add(account);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			
		}
		
		return accountList;
	}
	
	/**
	 * 根据账户编码判断该账户是否存在
	 * @param accountNum 账户编码
	 * @return true：存在；false：不存在
	 */
	public boolean isExistAccountNum(String accountNum) {
		boolean flag = false;
		String sql = "select * from account where " + ACCOUNTNUM + " = ?";
		
		try {
			Cursor cursor = database.rawQuery(sql, new String[] {accountNum == null ?
					"" : accountNum});
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			
		}
		
		return flag;
	}
	
	/**
	 * 删除所有的账户
	 */
	public void deleteAll() {
		try {
			database.delete(TABLENAME, null, null);
		} catch (Exception e) {
			
		}
	}

}
