/*
 * Stores the user's followed funds in the local SQLite table myattentionfund, converting between
 * FundInfo beans with string fields and rows with text and DOUBLE columns. A caller runs open() to
 * get a writable database from DBUtil, then uses the query, existence and delete methods on that
 * shared handle. Both insert methods close the handle when they finish, so open() must be called
 * again before further use. Inserts parse the numeric fields with Double.valueOf inside a
 * transaction and rethrow failures, while reads and deletes only log errors and return what they
 * have. Reads rely on select * returning columns in the CREATETABLE order, as mapped by the
 * *_COLUMN indices.
 */
package com.wellebex.android.fundproduct.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellebex.android.common.util.DBUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 自选基金表操作
 */
public class MyAttentionFundInfoDB {

	/** 调试TAG */
	private static final String TAG = "MyAttentionFundInfoDB";
	/** 上下文*/
	private Context context;
	/** 数据库操作对象 */
	private SQLiteDatabase database;
	/** 数据库工具对象 */
	private DBUtil dbHelper;
	/** 表名 */
	private static final String TABLENAME = "myattentionfund";
	/** 创建该表sql语句 */
	public static final String CREATETABLE = "create table if not exists "+TABLENAME+"("
		+ "fundcode VARCHAR(100),"
		+ "fundname VARCHAR(100),"
		+ "sharetype VARCHAR(100),"
		+ "fundrisklevel VARCHAR(100),"
		+ "netvalue DOUBLE,"
		+ "nevdate VARCHAR(100),"
		+ "incomeratio DOUBLE,"
		+ "incomeunit DOUBLE,"
		+ "totalnetvalue DOUBLE,"
		+ "buybusin VARCHAR(100),"
		+ "fixedinvestment VARCHAR(100),"
		+ "upration DOUBLE,"
		+ "fundtype VARCHAR(100),"
		+ "fundflag VARCHAR(100),"
		+ "fundstatus VARCHAR(100),"
		+ "fundorderno DOUBLE"
		+ ")";
	/** 基金代码字段 */
	private static final String FUNDCODE = "fundcode";
	/** 基金名称字段 */
	private static final String FUNDNAME = "fundname";
	/** 基金份额类别字段 */
	private static final String SHARETYPE = "sharetype";
	/** 基金风险级别字段 */
	private static final String FUNDRISKLEVEL = "fundrisklevel";
	/** 单位净值字段 */
	private static final String NETVALUE = "netvalue";
	/** 最近净值日期字段 */
	private static final String NEVDATE = "nevdate";
	/** 七日收益率字段 */
	private static final String INCOMERATIO = "incomeratio";
	/** 万份收益字段 */
	private static final String INCOMEUNIT = "incomeunit";
	/** 累计净值字段 */
	private static final String TOTALNETVALUE = "totalnetvalue";
	/** 是否支持购买字段 */
	private static final String BUYBUSIN = "buybusin";
	/** 是否支持定投字段 */
	private static final String FIXEDINVESTMENT = "fixedinvestment";
	/** 一周涨跌幅字段 */
	private static final String UPRATION = "upration";
	/** 基金类型字段 */
	private static final String FUNDTYPE = "fundtype";
	/** 基金市场字段 */
	private static final String FUNDFLAG = "fundflag";
	/** 基金状态字段 */
	private static final String FUNDSTATUS = "fundstatus";
	/** 排序字段 */
	private static final String FUNDORDERNO = "fundorderno";
	
	/** 基金代码字段列索引 */
	private static final int FUNDCODE_COLUMN = 0;
	/** 基金名称字段列索引 */
	private static final int FUNDNAME_COLUMN = 1;
	/** 基金份额类别字段列索引 */
	private static final int SHARETYPE_COLUMN = 2;
	/** 基金风险级别字段列索引 */
	private static final int FUNDRISKLEVEL_COLUMN = 3;
	/** 单位净值字段列索引 */
	private static final int NETVALUE_COLUMN = 4;
	/** 最近净值日期字段列索引 */
	private static final int NEVDATE_COLUMN = 5;
	/** 七日收益率字段列索引 */
	private static final int INCOMERATIO_COLUMN = 6;
	/** 万份收益字段列索引 */
	private static final int INCOMEUNIT_COLUMN = 7;
	/** 累计净值字段列索引 */
	private static final int TOTALNETVALUE_COLUMN = 8;
	/** 是否支持购买字段列索引 */
	private static final int BUYBUSIN_COLUMN = 9;
	/** 是否支持定投字段列索引 */
	private static final int FIXEDINVESTMENT_COLUMN = 10;
	/** 一周涨跌幅字段列索引 */
	private static final int UPRATION_COLUMN = 11;
	/** 基金类型字段列索引 */
	private static final int FUNDTYPE_COLUMN = 12;
	/** 基金市场字段列索引 */
	private static final int FUNDFLAG_COLUMN = 13;
	/** 基金状态字段列索引 */
	private static final int FUNDSTATUS_COLUMN = 14;
	/** 排序字段列索引 */
	private static final int FUNDORDERNO_COLUMN = 15;
	
	
	/**
	 * 构造函数
	 * 
	 * @param mContext 上下文对象
	 */
	public MyAttentionFundInfoDB(Context mContext) {
		// Only the context is kept; no database is opened until open() runs.
		this.context = mContext;
	}
	
	/**
	 * 打开或者创建数据库
	 */
	public void open() {
		// Every other method uses the handle set here. Without it database is null: reads and
		// deletes log the resulting exception and return empty or false, while both inserts fail
		// at beginTransaction, which sits outside their try blocks.
		dbHelper = new DBUtil(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		// The null check lets close() run even if open() was never called.
		if(database!=null)
			database.close();
	}
	
	
	/**
	 * 批量插入自选基金，完成后关闭数据库
	 * 
	 * @param mfundlist 插入的自选基金信息数据
	 * @return	最后一次插入数据的行号
	 */
	public long insert(ArrayList<FundInfo> mfundlist){
		// Stays 0 for an empty list. Otherwise it is the row id of the last row only, or -1 when
		// that last insert failed without throwing, since each pass overwrites the id.
		long result = 0;
		// One transaction covers the whole list, so a parse failure on, say, the third fund also
		// leaves the first two unwritten.
		database.beginTransaction();
		try{
			for(FundInfo mFundInfo : mfundlist){
				ContentValues values = new ContentValues();
				values.put(FUNDCODE, mFundInfo.getFundcode());
				values.put(FUNDNAME, mFundInfo.getFundname());
				values.put(SHARETYPE, mFundInfo.getSharetype());
				values.put(FUNDRISKLEVEL,mFundInfo.getFundrisklevel());
				// Each numeric field goes through Double.valueOf. A null or non-numeric value
				// throws, the exception is logged and rethrown, and the batch is rolled back.
				values.put(NETVALUE, Double.valueOf(mFundInfo.getNetvalue()));
				values.put(NEVDATE, mFundInfo.getNevdate());
				values.put(INCOMERATIO, Double.valueOf(mFundInfo.getIncomeratio()));
				values.put(INCOMEUNIT, Double.valueOf(mFundInfo.getIncomeunit()));
				values.put(TOTALNETVALUE, Double.valueOf(mFundInfo.getTotalnetvalue()));
				values.put(BUYBUSIN,mFundInfo.getBuybusin());
				values.put(FIXEDINVESTMENT, mFundInfo.getFixedinvestment());
				values.put(UPRATION, Double.valueOf(mFundInfo.getUpration()));
				values.put(FUNDTYPE, mFundInfo.getFundtype());
				values.put(FUNDFLAG, mFundInfo.getFundflag());
				values.put(FUNDSTATUS, mFundInfo.getFundStatus());
				values.put(FUNDORDERNO, Double.valueOf(mFundInfo.getFundOrderNo()));
				result = database.insert(TABLENAME, null, values);
			}
			// Reached only after every fund has been handled; without it endTransaction rolls the
			// whole batch back.
			database.setTransactionSuccessful();
		}catch(Exception e){
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
			// 让调用方知道未写入
			throw e;
		}finally{
			database.endTransaction();
			// Closed on every path, including after the rethrow, so callers must call open() again
			// before reusing this object.
			database.close();
		}
		return result;
	}
	
	/**
	 * 插入自选基金信息，完成后关闭数据库
	 * 
	 * @param mFundInfo 插入的基金数据
	 * @return	插入数据的行号
	 */
	public long insert(FundInfo mFundInfo){
		// The single-row form follows the same transaction, rethrow and close rules as the list
		// form.
		long result = 0;
		database.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put(FUNDCODE, mFundInfo.getFundcode());
			values.put(FUNDNAME, mFundInfo.getFundname());
			values.put(SHARETYPE, mFundInfo.getSharetype());
			values.put(FUNDRISKLEVEL,mFundInfo.getFundrisklevel());
			// Same parsing as the list form: a net value of "1.5" is stored as the real 1.5, while
			// an empty string throws and the transaction is rolled back.
			values.put(NETVALUE, Double.valueOf(mFundInfo.getNetvalue()));
			values.put(NEVDATE, mFundInfo.getNevdate());
			values.put(INCOMERATIO, Double.valueOf(mFundInfo.getIncomeratio()));
			values.put(INCOMEUNIT, Double.valueOf(mFundInfo.getIncomeunit()));
			values.put(TOTALNETVALUE, Double.valueOf(mFundInfo.getTotalnetvalue()));
			values.put(BUYBUSIN,mFundInfo.getBuybusin());
			values.put(FIXEDINVESTMENT, mFundInfo.getFixedinvestment());
			values.put(UPRATION, Double.valueOf(mFundInfo.getUpration()));
			values.put(FUNDTYPE, mFundInfo.getFundtype());
			values.put(FUNDFLAG, mFundInfo.getFundflag());
			values.put(FUNDSTATUS, mFundInfo.getFundStatus());
			values.put(FUNDORDERNO, Double.valueOf(mFundInfo.getFundOrderNo()));
			// The result is -1 if the insert itself fails. A field conversion that throws is
			// rethrown after logging.
			result = database.insert(TABLENAME, null, values);
			database.setTransactionSuccessful();
		}catch(Exception e){
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
			// 让调用方知道未写入
			throw e;
		}finally{
			database.endTransaction();
			database.close();
		}
		return result;
	}
	
	/**
	 * 获取全部自选基金
	 * 
	 * @return 自选基金列表
	 */
	public List<FundInfo> getMyAttentionFundInfo(){
		List<FundInfo> fundList = new LinkedList<FundInfo>();
		// Sorted ascending by the sort key only; rows with equal keys come back in no defined
		// order.
		String sql = "select * from "+TABLENAME +" order by "+FUNDORDERNO;
		try {
			// Column indices assume select * yields columns in the CREATETABLE order; adding a
			// column anywhere but at the end shifts every later index.
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					FundInfo mFundInfo = new FundInfo();
					mFundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
					mFundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
					mFundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
					mFundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
					// Numeric columns come back through getDouble and String.valueOf, so a net
					// value inserted as "2" is read back as "2.0" and one inserted as "1.5" stays
					// "1.5".
					mFundInfo.setNetvalue(String.valueOf(cursor.getDouble(NETVALUE_COLUMN)));
					mFundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
					mFundInfo.setIncomeratio(String.valueOf(cursor.getDouble(INCOMERATIO_COLUMN)));
					mFundInfo.setIncomeunit(String.valueOf(cursor.getDouble(INCOMEUNIT_COLUMN)));
					mFundInfo.setTotalnetvalue(String.valueOf(cursor.getDouble(TOTALNETVALUE_COLUMN)));
					mFundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
					mFundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
					mFundInfo.setUpration(String.valueOf(cursor.getDouble(UPRATION_COLUMN)));
					mFundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
					mFundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
					mFundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
					// The sort key is read as text, which SQLite renders from the stored real, so
					// "3" comes back as "3.0".
					mFundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
					fundList.add(mFundInfo);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			// On failure the error is logged and the list built so far is returned, so callers
			// cannot tell a failed read from a short one.
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		return fundList;
	}
	
	/**
	 * 获取自选基金
	 * 
	 * @param orderBy 排序方式，为空时不排序
	 * @return 自选基金列表
	 */
	public List<FundInfo> getMyAttentionFundInfo(String orderBy){
		List<FundInfo> fundList = new LinkedList<FundInfo>();
		String sql = "select * from "+TABLENAME;
		// With an empty orderBy no order clause is added and rows come back in no defined order.
		if(!GeneralUtil.isEmpty(orderBy)){
			// The given direction applies only to incomeratio and upration; fundorderno always
			// sorts ascending first. For orderBy "desc" this builds "order by
			// fundorderno,incomeratio desc,upration desc". The text is joined into the SQL exactly
			// as passed.
			sql = sql+" order by "+FUNDORDERNO+","+INCOMERATIO + " "+orderBy+","+UPRATION+" "+orderBy;
		}
		try {
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					FundInfo mFundInfo = new FundInfo();
					mFundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
					mFundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
					mFundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
					mFundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
					mFundInfo.setNetvalue(String.valueOf(cursor.getDouble(NETVALUE_COLUMN)));
					mFundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
					mFundInfo.setIncomeratio(String.valueOf(cursor.getDouble(INCOMERATIO_COLUMN)));
					mFundInfo.setIncomeunit(String.valueOf(cursor.getDouble(INCOMEUNIT_COLUMN)));
					mFundInfo.setTotalnetvalue(String.valueOf(cursor.getDouble(TOTALNETVALUE_COLUMN)));
					mFundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
					mFundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
					mFundInfo.setUpration(String.valueOf(cursor.getDouble(UPRATION_COLUMN)));
					mFundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
					mFundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
					mFundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
					mFundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
					fundList.add(mFundInfo);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		return fundList;
	}
	
	/**
	 * 根据基金代码获取自选基金信息
	 * 
	 * @param fundcode 基金代码
	 * @return 自选基金信息，不存在时为空对象
	 */
	public FundInfo getMyAttentionFundInfoByFundcode(String fundcode){
		// The object is created up front, so a missing fund yields a FundInfo with no fields set
		// rather than null.
		FundInfo mFundInfo = new FundInfo();	
		String sql = "select * from "+TABLENAME+" where fundcode = ?";
			
		try {
			// A null code is bound as an empty string, so it can only match rows whose code is
			// empty text.
			Cursor cursor = database.rawQuery(sql, new String[]{fundcode==null?"":fundcode});
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Every matching row is written into the same object, so if a code appears twice
				// the last row returned wins.
				while (!cursor.isAfterLast()){
					mFundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
					mFundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
					mFundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
					mFundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
					mFundInfo.setNetvalue(String.valueOf(cursor.getDouble(NETVALUE_COLUMN)));
					mFundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
					mFundInfo.setIncomeratio(String.valueOf(cursor.getDouble(INCOMERATIO_COLUMN)));
					mFundInfo.setIncomeunit(String.valueOf(cursor.getDouble(INCOMEUNIT_COLUMN)));
					mFundInfo.setTotalnetvalue(String.valueOf(cursor.getDouble(TOTALNETVALUE_COLUMN)));
					mFundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
					mFundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
					mFundInfo.setUpration(String.valueOf(cursor.getDouble(UPRATION_COLUMN)));
					mFundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
					mFundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
					mFundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
					mFundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		return mFundInfo;
	}
	
	
	/**
	 *  根据基金类型获取自选基金信息
	 * 
	 * @param fundtype 基金类型
	 * @param order 排序方式 true:升序 false:降序
	 * 
	 * @return 自选基金列表
	 */
	public List<FundInfo> getMyAttentionFundInfoByFundtype(String fundtype,boolean order){
		List<FundInfo> fundList = new LinkedList<FundInfo>();	
		String byType = "asc";
		if(!order){
			byType = " desc";
		}
		// With order false this gives "where fundtype = ? order by incomeratio  desc,upration
		// desc". Rows are ordered by incomeratio and then upration, and fundorderno plays no part.
		String sql = "select * from "+TABLENAME+" where fundtype = ?"+" order by "+INCOMERATIO+" "
			+byType+","+UPRATION+" "+byType;
			
		try {
			// A null type is bound as an empty string, so rows whose type column is NULL never
			// match.
			Cursor cursor = database.rawQuery(sql, new String[]{fundtype==null?"":fundtype});
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					FundInfo mFundInfo = new FundInfo();
					mFundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
					mFundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
					mFundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
					mFundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
					mFundInfo.setNetvalue(String.valueOf(cursor.getDouble(NETVALUE_COLUMN)));
					mFundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
					mFundInfo.setIncomeratio(String.valueOf(cursor.getDouble(INCOMERATIO_COLUMN)));
					mFundInfo.setIncomeunit(String.valueOf(cursor.getDouble(INCOMEUNIT_COLUMN)));
					mFundInfo.setTotalnetvalue(String.valueOf(cursor.getDouble(TOTALNETVALUE_COLUMN)));
					mFundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
					mFundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
					mFundInfo.setUpration(String.valueOf(cursor.getDouble(UPRATION_COLUMN)));
					mFundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
					mFundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
					mFundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
					mFundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
					fundList.add(mFundInfo);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		
		return fundList;
	}
	
	/**
	 * 根据基金代码判断是否已存在该自选基金
	 * 
	 * @param fundcode 基金代码
	 * @return 存在返回true
	 */
	public boolean isExistMyAttentionFundInfoByFundcode(String fundcode){
		boolean flag = false;	
		String sql = "select * from "+TABLENAME+" where fundcode =?";
			
		try {
			Cursor cursor = database.rawQuery(sql, new String[]{fundcode==null?"":fundcode});
			// Any matching row, duplicates included, makes this true. On an error the flag stays
			// false, so a failed query reads as "not followed".
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		
		return flag;
	}
	
	/**
	 * 删除自选基金表中的全部数据
	 */
	public void delete() {
		try {
			// Removes every row and leaves the handle open, so other calls can follow without a
			// new open().
			database.delete(TABLENAME, null, null);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
	}

	/**
	 * 删除指定的自选基金
	 * 
	 * @param fundcode 基金代码
	 */
	public void delete(String fundcode) {
		// Removes all rows with this code, duplicates included; a null code is bound as an empty
		// string and so never matches a NULL code.
		String sql = "delete from "+TABLENAME+" where fundcode=?";
		try {
			// execSQL returns nothing, so the caller gets no count of removed rows, and a failure
			// is only logged.
			database.execSQL(sql, new Object[]{fundcode==null?"":fundcode});
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
	}
}
