/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and creates its four tables:
 * followed funds, all funds, fund types and accounts. The framework calls onCreate when the
 * database file does not exist yet. It calls onUpgrade when the stored version is lower than
 * VERSION. Both run the same create statements.
 */
package com.wellebex.android.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * @功能说明: 创建数据库
 *
 */
public class DBUtil extends SQLiteOpenHelper {

	/**
	 * The file name on the device; renaming it starts a new empty database and leaves the old file
	 * in place.
	 */
	public static final String DATABASE_NAME = "hsfund.db";

	/**
	 * Raising this number makes the framework call onUpgrade once on devices that still hold an
	 * older version.
	 */
	public static final int VERSION = 1;

	public DBUtil(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Same columns as allfund except firstletter. There is no primary key or unique
		// constraint, so inserting the same fundcode twice stores two rows.
		db.execSQL("create table if not exists myattentionfund(fundcode VARCHAR(100),fundname VARCHAR(100),sharetype VARCHAR(100),fundrisklevel VARCHAR(100),netvalue DOUBLE,nevdate VARCHAR(100),incomeratio DOUBLE,incomeunit DOUBLE,totalnetvalue DOUBLE,buybusin VARCHAR(100),fixedinvestment VARCHAR(100),upration DOUBLE,fundtype VARCHAR(100),fundflag VARCHAR(100),fundstatus VARCHAR(100),fundorderno DOUBLE)");
		db.execSQL("create table if not exists allfund(fundcode VARCHAR(100),fundname VARCHAR(100),sharetype VARCHAR(100),fundrisklevel VARCHAR(100),netvalue DOUBLE,nevdate VARCHAR(100),incomeratio DOUBLE,incomeunit DOUBLE,totalnetvalue DOUBLE,buybusin VARCHAR(100),fixedinvestment VARCHAR(100),upration DOUBLE,fundtype VARCHAR(100),fundflag VARCHAR(100),firstletter VARCHAR(100),fundstatus VARCHAR(100),fundorderno DOUBLE)");
		db.execSQL("create table if not exists fundtype(fundtype VARCHAR(100),fundflag VARCHAR(100),fundorderno DOUBLE)");
		db.execSQL("create table if not exists account(accountnum VARCHAR(100),accounttype VARCHAR(100))");
	}

	/**
	 * Because each statement uses "if not exists", an upgrade only adds tables that are missing.
	 * Existing tables keep their old columns and rows, so a changed column list here never reaches
	 * an installed database without an ALTER or a drop.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("create table if not exists myattentionfund(fundcode VARCHAR(100),fundname VARCHAR(100),sharetype VARCHAR(100),fundrisklevel VARCHAR(100),netvalue DOUBLE,nevdate VARCHAR(100),incomeratio DOUBLE,incomeunit DOUBLE,totalnetvalue DOUBLE,buybusin VARCHAR(100),fixedinvestment VARCHAR(100),upration DOUBLE,fundtype VARCHAR(100),fundflag VARCHAR(100),fundstatus VARCHAR(100),fundorderno DOUBLE)");
		db.execSQL("create table if not exists allfund(fundcode VARCHAR(100),fundname VARCHAR(100),sharetype VARCHAR(100),fundrisklevel VARCHAR(100),netvalue DOUBLE,nevdate VARCHAR(100),incomeratio DOUBLE,incomeunit DOUBLE,totalnetvalue DOUBLE,buybusin VARCHAR(100),fixedinvestment VARCHAR(100),upration DOUBLE,fundtype VARCHAR(100),fundflag VARCHAR(100),firstletter VARCHAR(100),fundstatus VARCHAR(100),fundorderno DOUBLE)");
		db.execSQL("create table if not exists fundtype(fundtype VARCHAR(100),fundflag VARCHAR(100),fundorderno DOUBLE)");
		db.execSQL("create table if not exists account(accountnum VARCHAR(100),accounttype VARCHAR(100))");
	}

}
