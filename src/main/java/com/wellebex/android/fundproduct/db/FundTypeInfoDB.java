/*
 * Keeps the list of fund categories in the local SQLite table fundtype, each row holding a
 * category, a market flag and a numeric sort key. A caller creates the object, calls open() to get
 * a writable database from DBUtil, and then runs the reads, the existence check and delete() on
 * that shared handle. insert() writes a whole list in one transaction and closes the handle
 * afterwards, so open() has to be called again before any later use. Reads map columns by fixed
 * index, which relies on select * returning them in the CREATETABLE order.
 */
package com.wellebex.android.fundproduct.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellebex.android.common.util.DBUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundTypeInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 基金类别表操作
 */
public class FundTypeInfoDB {
	
	/** 调试TAG */
	private static final String TAG = "FundTypeInfoDB";
	/** 上下文*/
	private Context context;
	/** 数据库操作对象 */
	private SQLiteDatabase database;
	/** 数据库工具对象 */
	private DBUtil dbHelper;
	/** 表名 */
	private static final String TABLENAME = "fundtype";
	/** 创建该表sql语句 */
	public static final String CREATETABLE = "create table if not exists "+TABLENAME+"("
		+ "fundtype VARCHAR(100),"
		+ "fundflag VARCHAR(100),"
		+ "fundorderno DOUBLE"
		+ ")";
	/** 基金类别字段 */
	private static final String FUNDTYPE = "fundtype";
	/** 基金市场字段 */
	private static final String FUNDFLAG = "fundflag";
	/** 排序字段 */
	private static final String FUNDORDERNO = "fundorderno";
	
	/** 基金类别字段列索引 */
	private static final int FUNDTYPE_COLUMN = 0;
	/** 基金市场字段列索引 */
	private static final int FUNDFLAG_COLUMN = 1;
	/** 排序字段列索引 */
	private static final int FUNDORDERNO_COLUMN = 2;
	
	
	/**
	 * 构造函数
	 * 
	 * @param mContext 上下文对象
	 */
	public FundTypeInfoDB(Context mContext) {
		this.context = mContext;
	}
	
	/**
	 * 打开或者创建数据库
	 */
	public void open() {
		// A new DBUtil is built on each call, and the writable handle it returns replaces any
		// earlier one held in database.
		dbHelper = new DBUtil(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		if(database!=null)
			database.close();
	}
	
	
	/**
	 * 批量插入基金类别，完成后关闭数据库
	 * 
	 * @param mFundTypeList 插入的基金类别信息数据
	 * @return	最后一次插入数据的行号
	 */
	public long insert(List<FundTypeInfo> mFundTypeList){
		// An empty list leaves result at 0 and commits an empty transaction. Otherwise it holds
		// the row id of the last insert, or -1 if that insert failed without throwing, because
		// each pass overwrites the previous id.
		long result = 0;
		database.beginTransaction();
		try{
			for(FundTypeInfo mFundTypeInfo : mFundTypeList){
				ContentValues values = new ContentValues();
				values.put(FUNDTYPE, mFundTypeInfo.getFundtype());
				values.put(FUNDFLAG, mFundTypeInfo.getFundflag());
				// A null or non-numeric order number makes Double.valueOf throw. The exception
				// ends the loop, is logged and rethrown, and the batch is rolled back.
				values.put(FUNDORDERNO, Double.valueOf(mFundTypeInfo.getFundOrderNo()));
				result = database.insert(TABLENAME, null, values);
			}
			// Without this mark, endTransaction below rolls back every row written in the loop.
			database.setTransactionSuccessful();
		}catch(Exception e){
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
			// 让调用方知道批次未写入
			throw e;
		}finally{
			database.endTransaction();
			// The handle is closed on both the success and the failure path, so this object needs
			// open() again before its next call.
			database.close();
		}
		return result;
	}
	
	
	/**
	 * 获取全部基金类型
	 * 
	 * @param order 排序方式 true:升序 false:降序
	 * @return 基金类型列表
	 */
	public List<FundTypeInfo> getAllFundTypeInfo(boolean order){
		List<FundTypeInfo> fundTypeList = new LinkedList<FundTypeInfo>();
		String byType = "asc";
		if(!order){
			byType = " desc";
		}
		// With order false this builds "select * from fundtype order by fundorderno  desc"; the
		// doubled space is harmless to SQLite.
		String sql = "select * from "+TABLENAME+" order by "+FUNDORDERNO +" "+byType;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					FundTypeInfo mFundTypeInfo = new FundTypeInfo();
					mFundTypeInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
					mFundTypeInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
					// The sort key is stored as DOUBLE, so reading it as text gives SQLite's real
					// form: an order number inserted as "1" comes back as "1.0".
					mFundTypeInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
					fundTypeList.add(mFundTypeInfo);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Any failure, including a handle already closed by insert(), is logged here and the
			// rows gathered so far are returned.
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		return fundTypeList;
	}
	
	/**
	 * 获取全部基金类型
	 * 
	 * @return 基金类型列表
	 */
	public List<FundTypeInfo> getAllFundTypeInfo(){
		List<FundTypeInfo> fundTypeList = new LinkedList<FundTypeInfo>();
		// No direction is given, so SQLite sorts ascending, the same as calling the overload with
		// true.
		String sql = "select * from "+TABLENAME+" order by "+FUNDORDERNO;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					FundTypeInfo mFundTypeInfo = new FundTypeInfo();
					mFundTypeInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
					mFundTypeInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
					mFundTypeInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
					fundTypeList.add(mFundTypeInfo);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
		return fundTypeList;
	}
	
	/**
	 * 是否存在该基金类别
	 * 
	 * @param fundtype 基金类别
	 * @return 存在返回true
	 */
	public boolean isExistFundtype(String fundtype){
		boolean flag = false;	
		String sql = "select * from "+TABLENAME+" where "+FUNDTYPE+" =?";
			
		try {
			// A null type is bound as an empty string, so it matches only rows whose type is empty
			// text, never rows where the column is NULL.
			Cursor cursor = database.rawQuery(sql, new String[]{fundtype==null?"":fundtype});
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
	 * 删除基金类别表中的全部数据
	 */
	public void delete() {
		try {
			// A null where clause deletes every row; unlike insert(), this leaves the handle open.
			database.delete(TABLENAME, null, null);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
	}

}
