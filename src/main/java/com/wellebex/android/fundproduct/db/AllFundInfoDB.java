/*
 * Stores and queries open-ended fund records in a local SQLite table named allfund, mapping each
 * row to and from a FundInfo bean. A caller must call open() first, since every query runs on the
 * database handle that open() obtains through DBUtil. insert and updateFundIncByFundCode each run
 * in a transaction and close that handle when they finish, so open() must be called again before
 * any later query. Every read runs a "select *" and reads columns by fixed index, so the index
 * constants must follow the column order in CREATETABLE. The search, type and ordered queries
 * build their filters and sort order from caller strings, but caller values are passed only as
 * bound parameters or as the fixed words asc and desc.
 */
package com.wellebex.android.fundproduct.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.DBUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.bean.FundTypeInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 开放式产品信息表访问类
 */
public class AllFundInfoDB {
	private static final String TAG = "AllFundInfoDB";
	/**
	 * Null until open() is called, and closed again by insert, updateFundIncByFundCode and close;
	 * any query made while it is null or closed throws, and the query catches, logs and returns
	 * its empty default.
	 */
	private SQLiteDatabase database;//定义数据库
	/**
	 * A new helper is created on every open() call, and the previous helper is not kept.
	 */
	private DBUtil dbHelper;//定义数据库帮助类
	private Context context;//定义上下文

	/** 表名 */
	private static final String TABLENAME = "allfund";
	
	/* 字段名 */
	private static final String FUNDCODE = "fundcode";//基金代码
	private static final String FUNDNAME = "fundname";//基金名称
	private static final String SHARETYPE = "sharetype";//基金份额类型
	private static final String FUNDRISKLEVEL = "fundrisklevel";//基金风险等级
	private static final String NETVALUE = "netvalue";//基金净值
	private static final String NEVDATE = "nevdate";//净值日期
	private static final String INCOMERATIO = "incomeratio";//基金收益率
	private static final String INCOMEUNIT = "incomeunit";//每万份收益	
	private static final String TOTALNETVALUE = "totalnetvalue";//基金累计净值
	private static final String BUYBUSIN = "buybusin";//申购业务代码
	private static final String FIXEDINVESTMENT = "fixedinvestment";//定投状态，空表示不支持定投
	private static final String UPRATION = "upration";//周统计涨跌幅
	private static final String FUNDTYPE = "fundtype";//基金类型
	private static final String FUNDFLAG = "fundflag";//基金标志
	private static final String FIRSTLETTER = "firstletter";//基金名称拼音首字母
	private static final String FUNDSTATUS = "fundstatus";//基金状态
	/**
	 * The column is typed DOUBLE, so the order by fundorderno clauses below sort numerically, not
	 * as text.
	 */
	private static final String FUNDORDERNO = "fundorderno";//基金类型排序号

	/* 字段列序号 */
	private static final int FUNDCODE_COLUMN = 0;//基金代码
	/**
	 * Each *_COLUMN index, starting with FUNDCODE_COLUMN at 0, must equal that column's position
	 * in CREATETABLE, because every reader runs "select *" and reads by position; adding or moving
	 * a column in the table definition shifts every later index.
	 */
	private static final int FUNDNAME_COLUMN = 1;//基金名称
	private static final int SHARETYPE_COLUMN = 2;//基金份额类型
	private static final int FUNDRISKLEVEL_COLUMN = 3;//基金风险等级
	private static final int NETVALUE_COLUMN = 4;//基金净值
	private static final int NEVDATE_COLUMN = 5;//净值日期
	private static final int INCOMERATIO_COLUMN = 6;//基金收益率
	private static final int INCOMEUNIT_COLUMN = 7;//每万份收益
	private static final int TOTALNETVALUE_COLUMN = 8;//基金累计净值
	private static final int BUYBUSIN_COLUMN = 9;//申购业务代码
	private static final int FIXEDINVESTMENT_COLUMN = 10;//定投状态，空表示不支持定投
	private static final int UPRATION_COLUMN = 11;//周统计涨跌幅
	private static final int FUNDTYPE_COLUMN = 12;//基金类型
	private static final int FUNDFLAG_COLUMN = 13;//基金标志
	private static final int FIRSTLETTER_COLUMN = 14;//基金名称拼音首字母	
	private static final int FUNDSTATUS_COLUMN = 15;//基金状态
	private static final int FUNDORDERNO_COLUMN = 16;//基金类型排序号

	
	/**
	 * 创建开放式产品信息表
	 * 表名 allfund
	 * 基金代码  fundcode,基金名称 fundname,基金份额类型 sharetype,基金风险等级 fundrisklevel,净值 netvalue,时间 nevdate,周统计收益率 incomeratio,周统计万收 incomeunit,
	 * 累计净值 totalnetvalue,申购业务代码 buybusin, 定投状态 fixedinvestment, 周涨跌幅 upration, 基金类型 fundtype, 基金标志 fundflag
	 * 基金名简拼 firstletter,基金状态 fundstatus,基金排序号 fundorderno
	 */
	public static final String CREATETABLE = "create table if not exists "
		+ TABLENAME + "(" + FUNDCODE + " VARCHAR(100)," + FUNDNAME
		+ " VARCHAR(100)," + SHARETYPE + " VARCHAR(100)," + FUNDRISKLEVEL
			+ " VARCHAR(100)," +NETVALUE + " DOUBLE,"+ NEVDATE+ " VARCHAR(100)," 
			+ INCOMERATIO + " DOUBLE," + INCOMEUNIT +" DOUBLE,"+ TOTALNETVALUE +" DOUBLE,"
			+ BUYBUSIN +" VARCHAR(100)," + FIXEDINVESTMENT +" VARCHAR(100),"+ UPRATION + " DOUBLE,"
			+ FUNDTYPE +" VARCHAR(100)," + FUNDFLAG +" VARCHAR(100),"+ FIRSTLETTER + " VARCHAR(100),"
			+ FUNDSTATUS + " VARCHAR(100)," + FUNDORDERNO + " DOUBLE" +")";

	/**
	 * Only stores the context; no database handle exists until open() is called.
	 */
	public AllFundInfoDB(Context context) {
		this.context = context;
	}
	
	/**
	 * 打开数据库
	 */
	public void open() {
		dbHelper = new DBUtil(context);
		// Gets a writable handle, so insert, update and delete all work through this same handle.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Guards against close() being called before open(), when the handle is still null.
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 将开放式产品数据进行插入到数据库中，完成后关闭数据库
	 * @param fundInfo - 全部开放式产品
	 * @return long 最后一条插入记录的行号
	 */
	public long insert(ArrayList<FundInfo> fundInfo){		
		// Stays 0 when the list is empty, because the loop then never calls insert.
		long result = 0;
		// Groups the whole batch so that either every row is written or none is.
		database.beginTransaction();
		try {

			// 开放式产品
			for (FundInfo fi : fundInfo) {
				ContentValues values = new ContentValues();
				values.put(FUNDCODE, fi.getFundcode());
				values.put(FUNDNAME, fi.getFundname());
				values.put(SHARETYPE, fi.getSharetype());
				values.put(FUNDRISKLEVEL, fi.getFundrisklevel());
				// Double.valueOf throws on a null or non-numeric string; the exception skips
				// setTransactionSuccessful, so the whole batch rolls back and the exception goes
				// on to the caller.
				values.put(NETVALUE, Double.valueOf(fi.getNetvalue()));
				values.put(NEVDATE, fi.getNevdate());
	            // The ratio first goes through ArithUtil.formatePerStr with the pattern "0.000",
	            // and Double.valueOf must then be able to parse the string that call returns.
	            values.put(INCOMERATIO, Double.valueOf(ArithUtil.formatePerStr(fi.getIncomeratio(), "0.000")));
	            values.put(INCOMEUNIT, Double.valueOf(fi.getIncomeunit()));
	            values.put(TOTALNETVALUE, Double.valueOf(fi.getTotalnetvalue()));
	            values.put(BUYBUSIN, fi.getBuybusin());
	            values.put(FIXEDINVESTMENT, fi.getFixedinvestment());
	            values.put(UPRATION, Double.valueOf(fi.getUpration()));
	            values.put(FUNDTYPE, fi.getFundtype());
	            values.put(FUNDFLAG, fi.getFundflag());
				values.put(FIRSTLETTER, fi.getFirstletter());
			    values.put(FUNDSTATUS, fi.getFundStatus());
			    values.put(FUNDORDERNO, Double.valueOf(fi.getFundOrderNo()));
				// SQLiteDatabase.insert returns the new row id, or -1 if that row failed without
				// throwing; only the last row's value is kept, so an earlier -1 is hidden.
				result = database.insert(TABLENAME, null, values);
			}

			// Reached only after every row has been inserted; without this call, endTransaction
			// rolls back all of them.
			database.setTransactionSuccessful();

		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
			// 让调用方知道批次未写入
			throw e;
		} finally {
			// Commits if the batch was marked successful and rolls back otherwise; this runs on
			// both the normal and the rethrow path.
			database.endTransaction();
			// The handle is closed here, so the same instance needs another open() before it can
			// run any query.
			database.close();
		}
		return result;
	}
	
	/**
	 * 获取全部开放式产品信息
	 * @return List<FundInfo>
	 */
	public List<FundInfo> getAllFundInfo(){
		List<FundInfo> fundInfo = new LinkedList<FundInfo>();
		// Rows come back sorted by fundorderno, lowest first, with no second sort key.
		String sql = "select * from allfund order by fundorderno";
		try {
			Cursor myCursor = database.rawQuery(sql, null);
			// An empty table gives an empty list, never null.
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				while (!myCursor.isAfterLast()) {
					FundInfo prod = new FundInfo();
					prod.setFundcode(myCursor.getString(FUNDCODE_COLUMN));
					prod.setFundname(myCursor.getString(FUNDNAME_COLUMN));
					prod.setSharetype(myCursor.getString(SHARETYPE_COLUMN));
					prod.setFundrisklevel(myCursor.getString(FUNDRISKLEVEL_COLUMN));
					// Numeric columns are read with getDouble and turned into text, so a stored
					// 1.25 becomes "1.25", and a SQL NULL comes back as 0.0, which becomes "0.0".
					prod.setNetvalue(String.valueOf(myCursor.getDouble(NETVALUE_COLUMN)));
					prod.setNevdate(myCursor.getString(NEVDATE_COLUMN));
					prod.setIncomeratio(String.valueOf(myCursor.getDouble(INCOMERATIO_COLUMN)));
					prod.setIncomeunit(String.valueOf(myCursor.getDouble(INCOMEUNIT_COLUMN)));
					prod.setTotalnetvalue(String.valueOf(myCursor.getDouble(TOTALNETVALUE_COLUMN)));
					prod.setBuybusin(myCursor.getString(BUYBUSIN_COLUMN));
					prod.setFixedinvestment(myCursor.getString(FIXEDINVESTMENT_COLUMN));
					prod.setUpration(String.valueOf(myCursor.getDouble(UPRATION_COLUMN)));
					prod.setFundtype(myCursor.getString(FUNDTYPE_COLUMN));
					prod.setFundflag(myCursor.getString(FUNDFLAG_COLUMN));
					prod.setFirstletter(myCursor.getString(FIRSTLETTER_COLUMN));
					prod.setFundStatus(myCursor.getString(FUNDSTATUS_COLUMN));
					// The order number is read with getString from a DOUBLE column, so it reaches
					// the bean as SQLite's text form of the stored number.
					prod.setFundOrderNo(String.valueOf(myCursor.getString(FUNDORDERNO_COLUMN)));
					fundInfo.add(prod);
					myCursor.moveToNext();
				}
			}
			// The cursor is closed only on the normal path; if the loop throws, the catch below
			// returns the rows collected so far.
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundInfo;		
	}
	
	/**
	 * 获取全部开放式产品信息
	 * @param sequence 收益率排序标识，asc：正序，desc：倒序，空：不排序。
	 * @return List<FundInfo>
	 */
	public List<FundInfo> getAllFundInfo(String sequence){
		List<FundInfo> fundInfo = new LinkedList<FundInfo>();
		String sql = "select * from allfund";
		// With an empty sequence no order by is added, and rows come back in whatever order SQLite
		// returns them.
		if(!GeneralUtil.isEmpty(sequence)){
			String direction = sortDirection(sequence);
			// For sequence " DESC ", sortDirection returns "desc", and the query becomes "order by
			// fundorderno,incomeratio desc,upration desc": groups stay in ascending order-number
			// order, and yield then weekly change sort within each group.
			sql += " order by fundorderno,incomeratio "+direction+",upration "+direction;
		}		
		try {
			Cursor myCursor = database.rawQuery(sql, null);
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				while (!myCursor.isAfterLast()) {
					FundInfo prod = new FundInfo();
					prod.setFundcode(myCursor.getString(FUNDCODE_COLUMN));
					prod.setFundname(myCursor.getString(FUNDNAME_COLUMN));
					prod.setSharetype(myCursor.getString(SHARETYPE_COLUMN));
					prod.setFundrisklevel(myCursor.getString(FUNDRISKLEVEL_COLUMN));
					prod.setNetvalue(String.valueOf(myCursor.getDouble(NETVALUE_COLUMN)));
					prod.setNevdate(myCursor.getString(NEVDATE_COLUMN));
					prod.setIncomeratio(String.valueOf(myCursor.getDouble(INCOMERATIO_COLUMN)));
					prod.setIncomeunit(String.valueOf(myCursor.getDouble(INCOMEUNIT_COLUMN)));
					prod.setTotalnetvalue(String.valueOf(myCursor.getDouble(TOTALNETVALUE_COLUMN)));
					prod.setBuybusin(myCursor.getString(BUYBUSIN_COLUMN));
					prod.setFixedinvestment(myCursor.getString(FIXEDINVESTMENT_COLUMN));
					prod.setUpration(String.valueOf(myCursor.getDouble(UPRATION_COLUMN)));
					prod.setFundtype(myCursor.getString(FUNDTYPE_COLUMN));
					prod.setFundflag(myCursor.getString(FUNDFLAG_COLUMN));
					prod.setFirstletter(myCursor.getString(FIRSTLETTER_COLUMN));
					prod.setFundStatus(myCursor.getString(FUNDSTATUS_COLUMN));
					prod.setFundOrderNo(String.valueOf(myCursor.getString(FUNDORDERNO_COLUMN)));
					fundInfo.add(prod);
					myCursor.moveToNext();
				}
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundInfo;		
	}
	
	/**
	 * 根据基金代码查询基金信息
	 * @param fundcode 基金代码
	 * @return FundInfo 基金信息
	 */
	public FundInfo getFundInfoByFundcode(String fundcode){
		// Always returns a non-null bean; when no row matches, every field of the bean stays at
		// its default.
		FundInfo prod = new FundInfo();
		String sql = "select * from " + TABLENAME + " where " + FUNDCODE + " = ?";
		try {
			// A null code is bound as the empty string, so it matches only rows whose code is
			// exactly "".
			Cursor myCursor = database.rawQuery(sql, new String[]{fundcode ==null?"":fundcode});
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				// Each matching row overwrites the same bean, so if the code appears more than
				// once, the last row read wins.
				while (!myCursor.isAfterLast()) {		
					prod.setFundcode(myCursor.getString(FUNDCODE_COLUMN));
					prod.setFundname(myCursor.getString(FUNDNAME_COLUMN));
					prod.setSharetype(myCursor.getString(SHARETYPE_COLUMN));
					prod.setFundrisklevel(myCursor.getString(FUNDRISKLEVEL_COLUMN));
					prod.setNetvalue(String.valueOf(myCursor.getDouble(NETVALUE_COLUMN)));
					prod.setNevdate(myCursor.getString(NEVDATE_COLUMN));
					prod.setIncomeratio(String.valueOf(myCursor.getDouble(INCOMERATIO_COLUMN)));
					prod.setIncomeunit(String.valueOf(myCursor.getDouble(INCOMEUNIT_COLUMN)));
					prod.setTotalnetvalue(String.valueOf(myCursor.getDouble(TOTALNETVALUE_COLUMN)));
					prod.setBuybusin(myCursor.getString(BUYBUSIN_COLUMN));
					prod.setFixedinvestment(myCursor.getString(FIXEDINVESTMENT_COLUMN));
					prod.setUpration(String.valueOf(myCursor.getDouble(UPRATION_COLUMN)));
					prod.setFundtype(myCursor.getString(FUNDTYPE_COLUMN));
					prod.setFundflag(myCursor.getString(FUNDFLAG_COLUMN));
					prod.setFirstletter(myCursor.getString(FIRSTLETTER_COLUMN));
					prod.setFundStatus(myCursor.getString(FUNDSTATUS_COLUMN));
					prod.setFundOrderNo(String.valueOf(myCursor.getString(FUNDORDERNO_COLUMN)));
					myCursor.moveToNext();
				}
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return prod;		
	}

	/**
	 * 根据基金类型查询基金标志
	 * @param fundtype 基金类型
	 * @return 第一条匹配记录的基金标志，无匹配时为空串
	 */
	public String getFundFlagByFundType(String fundtype) {
		String fundflag = "";
		String sql = "select * from " + TABLENAME + " where " + FUNDTYPE + " = ?";
		try {
			Cursor myCursor = database.rawQuery(sql, new String[]{fundtype == null?"":fundtype});
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				// Only the first matching row is read; the value can be null if that row stored no
				// flag.
				fundflag = myCursor.getString(FUNDFLAG_COLUMN);
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundflag;
	}
	
	/**
	 * 获取数据库中全部的基金标识
	 * @return
	 */
	public List<FundTypeInfo>getAllFundFlag(){
		List<FundTypeInfo> fundFlags = new ArrayList<FundTypeInfo>();
		// DISTINCT applies to the whole triple, so one fundtype with two different flags or order
		// numbers gives two entries.
		String sql = "select distinct "+FUNDTYPE+", " + FUNDFLAG +", " +FUNDORDERNO + " from allfund order by "+ FUNDORDERNO;
		try {
			Cursor myCursor = database.rawQuery(sql, null);
			if (myCursor.getCount() > 0) {			
				myCursor.moveToFirst();				
				myCursor.moveToFirst();
				while (!myCursor.isAfterLast()) {	
					FundTypeInfo prod = new FundTypeInfo();
					// These indexes follow the select list in this query, not the *_COLUMN
					// constants.
					prod.setFundtype(myCursor.getString(0));
					prod.setFundflag(myCursor.getString(1));
					prod.setFundOrderNo(String.valueOf(myCursor.getString(2)));
					fundFlags.add(prod);
					myCursor.moveToNext();
				}
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundFlags;
	}
    
	/**
	 * 根据基金类型查询基金信息
	 * @param fundtype 基金类型
	 * @return List<FundInfo>
	 * @param sequence 收益率排序标识，asc：正序，desc：倒序，空：不排序。
	 * */
	public List<FundInfo> getFundInfoByFundtype(String fundtype,String sequence){
		List<FundInfo> fundInfo = new LinkedList<FundInfo>();
		String sql = "select * from " + TABLENAME + " where " + FUNDTYPE + " = ?";
		if(!GeneralUtil.isEmpty(sequence)){
			String direction = sortDirection(sequence);
			// All rows here share one fundtype, so yield alone leads the sort and weekly change
			// breaks ties, both in the same direction.
			sql += " order by incomeratio "+direction+",upration "+direction;
		}		
		try {
			Cursor myCursor = database.rawQuery(sql, new String[]{fundtype ==null?"":fundtype});
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				while (!myCursor.isAfterLast()) {
					FundInfo prod = new FundInfo();
					prod.setFundcode(myCursor.getString(FUNDCODE_COLUMN));
					prod.setFundname(myCursor.getString(FUNDNAME_COLUMN));
					prod.setSharetype(myCursor.getString(SHARETYPE_COLUMN));
					prod.setFundrisklevel(myCursor.getString(FUNDRISKLEVEL_COLUMN));
					prod.setNetvalue(String.valueOf(myCursor.getDouble(NETVALUE_COLUMN)));
					prod.setNevdate(myCursor.getString(NEVDATE_COLUMN));
					prod.setIncomeratio(String.valueOf(myCursor.getDouble(INCOMERATIO_COLUMN)));
					prod.setIncomeunit(String.valueOf(myCursor.getDouble(INCOMEUNIT_COLUMN)));
					prod.setTotalnetvalue(String.valueOf(myCursor.getDouble(TOTALNETVALUE_COLUMN)));
					prod.setBuybusin(myCursor.getString(BUYBUSIN_COLUMN));
					prod.setFixedinvestment(myCursor.getString(FIXEDINVESTMENT_COLUMN));
					prod.setUpration(String.valueOf(myCursor.getDouble(UPRATION_COLUMN)));
					prod.setFundtype(myCursor.getString(FUNDTYPE_COLUMN));
					prod.setFundflag(myCursor.getString(FUNDFLAG_COLUMN));
					prod.setFirstletter(myCursor.getString(FIRSTLETTER_COLUMN));
					prod.setFundStatus(myCursor.getString(FUNDSTATUS_COLUMN));
					prod.setFundOrderNo(String.valueOf(myCursor.getString(FUNDORDERNO_COLUMN)));
					fundInfo.add(prod);
					myCursor.moveToNext();
				}
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundInfo;		
	}
	
	/**
	 * 根据基金查询条件，查询满足的基金
	 * @param fundparam 查询条件
	 * @return List<FundInfo>
	 * */
	public List<FundInfo> getFundInfoListBySearchContent(String fundparam){
		List<FundInfo> fundInfo = new LinkedList<FundInfo>();
		// The term is wrapped in % for a substring match, so "123" matches any code, name or
		// first-letter string containing it; an empty term is replaced by the fixed text "#####",
		// and any % or _ the caller types still acts as a LIKE wildcard.
		String keyword = "%" + (GeneralUtil.isEmpty(fundparam) ?"#####":fundparam) + "%";
		String sql = "select * from " + TABLENAME + " where " + FUNDCODE + " like ? or "+
												FUNDNAME + " like ? or "+
												FIRSTLETTER + " like ?";
		try {
			// The same keyword fills all three placeholders, so a row matches if any one of the
			// three columns contains it.
			Cursor myCursor = database.rawQuery(sql, new String[]{keyword, keyword, keyword});
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				while (!myCursor.isAfterLast()) {
					FundInfo prod = new FundInfo();
					prod.setFundcode(myCursor.getString(FUNDCODE_COLUMN));
					prod.setFundname(myCursor.getString(FUNDNAME_COLUMN));
					prod.setSharetype(myCursor.getString(SHARETYPE_COLUMN));
					prod.setFundrisklevel(myCursor.getString(FUNDRISKLEVEL_COLUMN));
					prod.setNetvalue(String.valueOf(myCursor.getDouble(NETVALUE_COLUMN)));
					prod.setNevdate(myCursor.getString(NEVDATE_COLUMN));
					prod.setIncomeratio(String.valueOf(myCursor.getDouble(INCOMERATIO_COLUMN)));
					prod.setIncomeunit(String.valueOf(myCursor.getDouble(INCOMEUNIT_COLUMN)));
					prod.setTotalnetvalue(String.valueOf(myCursor.getDouble(TOTALNETVALUE_COLUMN)));
					prod.setBuybusin(myCursor.getString(BUYBUSIN_COLUMN));
					prod.setFixedinvestment(myCursor.getString(FIXEDINVESTMENT_COLUMN));
					prod.setUpration(String.valueOf(myCursor.getDouble(UPRATION_COLUMN)));
					prod.setFundtype(myCursor.getString(FUNDTYPE_COLUMN));
					prod.setFundflag(myCursor.getString(FUNDFLAG_COLUMN));
					prod.setFirstletter(myCursor.getString(FIRSTLETTER_COLUMN));
					prod.setFundStatus(myCursor.getString(FUNDSTATUS_COLUMN));
					prod.setFundOrderNo(String.valueOf(myCursor.getString(FUNDORDERNO_COLUMN)));
					fundInfo.add(prod);
					myCursor.moveToNext();
				}
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundInfo;		
	}
	
	/**
	 * 根据基金查询条件，查询满足的可买入的基金
	 * @param fundparam 查询条件
	 * @param moneyfund 需排除的基金代码列表，逗号分隔，逐个作为参数绑定到 not in (...)
	 * @return List<FundInfo>
	 * */
	public List<FundInfo> getCanBuyFundListBySearchContent(String fundparam,String moneyfund){
		List<FundInfo> fundInfo = new LinkedList<FundInfo>();
		
		String keyword = "%" + (GeneralUtil.isEmpty(fundparam) ?"#####":fundparam) + "%";
		// The three keywords are added first because their placeholders come before the not in
		// list in the SQL text; the order of the bound values must follow the order of the ?
		// marks.
		List<String> args = new ArrayList<String>();
		args.add(keyword);
		args.add(keyword);
		args.add(keyword);
		StringBuilder placeholders = new StringBuilder();
		if(!GeneralUtil.isEmpty(moneyfund)){
			// For moneyfund "'000001', \"000002\" ,x", the parts after trimming are '000001',
			// "000002" and x; the surrounding quotes are removed, leaving 000001, 000002 and x,
			// and each one adds a ? and a bound value.
			for (String code : moneyfund.split(",")) {
				String c = code.trim();
				// The length check keeps a lone quote character from being treated as both the
				// opening and closing quote.
				if (c.length() >= 2 && ((c.startsWith("'") && c.endsWith("'")) || (c.startsWith("\"") && c.endsWith("\"")))) {
					c = c.substring(1, c.length() - 1);
				}
				// Empty entries, such as those from ",," or from quotes with nothing inside, add
				// no placeholder, so an empty not in () clause is never built.
				if (c.length() == 0) {
					continue;
				}
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				args.add(c);
			}
		}
		/**可买入基金（buybusin）：020、022*/
		String sql = "select * from " + TABLENAME + " where ("+ FUNDCODE + " like ? or "+
												FUNDNAME + " like ? or "+
												FIRSTLETTER + " like ?)"+
												(placeholders.length() == 0?"":" and "+FUNDCODE+ " not in ("+placeholders + ")")+
												" and "+ BUYBUSIN + " in ('020','022')";
		try {
			// When no codes remain, no not in clause is added, and only the three keyword values
			// are bound.
			Cursor myCursor = database.rawQuery(sql, args.toArray(new String[args.size()]));
			if (myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				while (!myCursor.isAfterLast()) {
					FundInfo prod = new FundInfo();
					prod.setFundcode(myCursor.getString(FUNDCODE_COLUMN));
					prod.setFundname(myCursor.getString(FUNDNAME_COLUMN));
					prod.setSharetype(myCursor.getString(SHARETYPE_COLUMN));
					prod.setFundrisklevel(myCursor.getString(FUNDRISKLEVEL_COLUMN));
					prod.setNetvalue(String.valueOf(myCursor.getDouble(NETVALUE_COLUMN)));
					prod.setNevdate(myCursor.getString(NEVDATE_COLUMN));
					prod.setIncomeratio(String.valueOf(myCursor.getDouble(INCOMERATIO_COLUMN)));
					prod.setIncomeunit(String.valueOf(myCursor.getDouble(INCOMEUNIT_COLUMN)));
					prod.setTotalnetvalue(String.valueOf(myCursor.getDouble(TOTALNETVALUE_COLUMN)));
					prod.setBuybusin(myCursor.getString(BUYBUSIN_COLUMN));
					prod.setFixedinvestment(myCursor.getString(FIXEDINVESTMENT_COLUMN));
					prod.setUpration(String.valueOf(myCursor.getDouble(UPRATION_COLUMN)));
					prod.setFundtype(myCursor.getString(FUNDTYPE_COLUMN));
					prod.setFundflag(myCursor.getString(FUNDFLAG_COLUMN));
					prod.setFirstletter(myCursor.getString(FIRSTLETTER_COLUMN));
					prod.setFundStatus(myCursor.getString(FUNDSTATUS_COLUMN));
					prod.setFundOrderNo(String.valueOf(myCursor.getString(FUNDORDERNO_COLUMN)));
					fundInfo.add(prod);
					myCursor.moveToNext();
				}
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return fundInfo;		
	}
	
	/**
	 * 将排序标识转换为排序方向，desc 为倒序，其余为正序
	 */
	private static String sortDirection(String sequence) {
		// Anything other than desc, in any letter case and with spaces trimmed, becomes asc, so
		// only these two literal words ever reach the SQL text; a null sequence would throw here,
		// and the callers reach this method only after GeneralUtil.isEmpty has rejected the value.
		return "desc".equalsIgnoreCase(sequence.trim()) ? "desc" : "asc";
	}

	/**
	 * 判断当前基金是否存在
	 * @param fundcode 基金代码
	 * @return true 存在；false 不存在
	 * */
	public boolean isExistFundInfoByFundcode(String fundcode){
		// Stays false if the query throws, so a failed lookup reads as "not present".
		boolean result = false;
		String sql = "select * from " + TABLENAME + " where " + FUNDCODE + " =?";
		try {
			Cursor myCursor = database.rawQuery(sql, new String[]{fundcode ==null?"":fundcode});
			// Any number of matching rows counts as present; duplicate codes are not told apart.
			if (myCursor.getCount() > 0) {
				result = true;
			}
			myCursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
		return result;		
	}
	
	/**
	 * 删除所有的基金信息
	 */
	public void delete() {
		try {
			// Removes every row in one statement, outside any transaction, and leaves the handle
			// open; a failure is only logged.
			database.delete(TABLENAME, null, null);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		}
	}

	/**
	 * 更新基金净值、净值日期、涨跌幅，完成后关闭数据库
	 * @param fundInfo - FundInfo
	 */
	public void updateFundIncByFundCode(FundInfo fundInfo){
		// The change is made in a transaction, and the handle is closed in finally, so the caller
		// must call open() again afterwards.
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// The net value goes in as a string while the column is typed DOUBLE; SQLite column
			// affinity stores numeric text as a number.
			values.put(NETVALUE, fundInfo.getNetvalue());
			values.put(NEVDATE, fundInfo.getNevdate());
			// A null or non-numeric change value throws here; the catch logs it, the transaction
			// rolls back, and no row is updated.
			values.put(UPRATION, Double.valueOf(fundInfo.getUpration()));

			// 519994 的数据写入 519995，519996 的写入 519997，其他代码不匹配任何记录
			String[] value = {"###"};
			if("519994".equals(fundInfo.getFundcode())){
				value = new String[]{"519995"};
			}else if("519996".equals(fundInfo.getFundcode())){
				value = new String[]{"519997"};
			}

			// Because every other code binds "###", the update for such a code matches no row and
			// changes nothing.
			database.update(TABLENAME, values, FUNDCODE + "=?", value);

			database.setTransactionSuccessful();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "\u9519\u8bef", e);
			}
		} finally {
			// Rolls back if setTransactionSuccessful was never reached, for example after the
			// parse failure above.
			database.endTransaction();
			database.close();
		}
	}	

}
