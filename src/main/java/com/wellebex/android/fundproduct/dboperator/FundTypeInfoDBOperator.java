/*
 * Each call runs one fund-category table operation on its own FundTypeInfoDB, opened, used once
 * and closed in a finally block, so no connection is kept between calls. Any exception is
 * swallowed, and callers get the value set before the query (false or an empty list) instead of an
 * error.
 */
package com.wellebex.android.fundproduct.dboperator;

import android.content.Context;

import com.wellebex.android.fundproduct.bean.FundTypeInfo;
import com.wellebex.android.fundproduct.db.FundTypeInfoDB;

import java.util.LinkedList;
import java.util.List;

/**
 * 基金分类数据库操作类
 */
public class FundTypeInfoDBOperator {
	
	/**
	 * 更新基金分类
	 * @param context 上下文
	 * @param fundtypelist 基金分类列表
	 * @return true-更新成功，false-更新失败
	 */
	public static boolean updateAllFundTypeInfo(Context context,List<FundTypeInfo> fundtypelist) 
	{
		boolean flag = false;
		FundTypeInfoDB db = new FundTypeInfoDB(context);
		try {
			db.open();
			// The table is cleared before the new list is inserted, so the stored categories are
			// replaced rather than merged.
			db.delete();
			db.insert(fundtypelist);
			// Reached only when open, delete and insert all finish without throwing.
			flag = true;
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return flag;
	}
	
	/**
	 * 查询基金分类列表
	 * @param context 上下文
	 * @param isAsc 是否升序
	 * @return 基金分类列表
	 */
	public static List<FundTypeInfo> getAllFundTypeInfo(Context context, boolean isAsc){
		// Stays an empty list if opening or querying throws.
		List<FundTypeInfo> list = new LinkedList<FundTypeInfo> ();
		FundTypeInfoDB db = new FundTypeInfoDB(context);
		try {
			db.open();
			list =  db.getAllFundTypeInfo(isAsc);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 获取全部基金分类
	 * @param context 上下文
	 * @return 基金分类列表
	 */
	public static List<FundTypeInfo> getAllFundTypeInfo(Context context)
	{
		List<FundTypeInfo> list = new LinkedList<FundTypeInfo> ();
		FundTypeInfoDB db = new FundTypeInfoDB(context);
		try {
			db.open();
			list =  db.getAllFundTypeInfo();
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 是否存在基金类型
	 * @param context 上下文
	 * @param fundtype 基金类型
	 * @return true-存在，false-不存在
	 */
	public static boolean isExistFundtype(Context context,String fundtype)
	{
		boolean flag = false;
		FundTypeInfoDB db = new FundTypeInfoDB(context);
		try {
			db.open();
			// Stays false if the lookup throws, so a failure reads the same as "not present".
			flag =  db.isExistFundtype(fundtype);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return flag;
	}
	
	/**
	 * 清空表
	 * @param context 上下文
	 */
	public static void delete(Context context)
	{
		FundTypeInfoDB db = new FundTypeInfoDB(context);
		try {
			db.open();
			db.delete();
		} catch (Exception e) {

		}finally{
			db.close();
		}
	}
}
