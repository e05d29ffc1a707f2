package com.wellebex.android.fundproduct.dboperator;

import android.content.Context;

import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.bean.FundTypeInfo;
import com.wellebex.android.fundproduct.db.AllFundInfoDB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 基金数据库操作类
 *
 */
public class AllFundInfoDBOperator {
	/**
	 * 更新基金表
	 * @param context 上下文
	 * @param fundinfolist 基金列表
	 * @return true-更新成功，false-更新失败
	 */
	public static boolean updateAllFundInfo(Context context,ArrayList<FundInfo> fundinfolist) 
	{
		// Every method in this class opens its own connection, swallows any exception and closes
		// in finally. A failure reaches the caller only as the default value set before the try.
		boolean flag = false;
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			// The old rows are deleted before the insert, so the passed list replaces the whole
			// table instead of being merged into it.
			db.delete();
			db.insert(fundinfolist);
			// Reached only when open, delete and insert all returned without throwing.
			flag = true;
		} catch (Exception e) {

		}finally{
			// Runs even when open itself threw.
			db.close();
		}
		return flag;
	}
	
	/**
	 * 根据基金代码更新基金涨跌
	 * @param context 上下文
	 * @param fundinfo 基金信息
	 * @return true-更新成功
	 */
	public static boolean updateFundIncByFundCode(Context context, FundInfo fundinfo)
	{
		boolean flag = false;
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			db.updateFundIncByFundCode(fundinfo);
			// True means only that no exception was thrown, not that a row with that code was
			// found.
			flag = true;
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return flag;
	}
	
	/**
	 * 获取全部基金信息
	 * @param context 上下文
	 * @return 基金列表
	 */
	public static List<FundInfo> getAllFundInfo(Context context)
	{
		// This empty list is what the caller gets when open or the query throws.
		List<FundInfo> list = new LinkedList<FundInfo> ();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			list = db.getAllFundInfo();
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 获取全部基金信息, 按指定顺序排序
	 * @param context 上下文
	 * @param isAsc  排序方式
	 * @return 基金列表
	 */
	public static List<FundInfo> getAllFundInfo(Context context,String isAsc)
	{
		// The sort argument is passed through unchanged, and this empty list is returned on any
		// exception.
		List<FundInfo> list = new LinkedList<FundInfo> ();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			list = db.getAllFundInfo(isAsc);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 根据基金代码查询基金信息
	 * @param context 上下文
	 * @param fundcode 基金代码
	 * @return 基金信息
	 */
	public static FundInfo getFundInfoByFundcode(Context context,String fundcode)
	{
		// When the lookup throws, this new FundInfo is returned instead of null, so a null check
		// cannot tell a failure from a real record.
		FundInfo fundInfoResult = new FundInfo();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			fundInfoResult = db.getFundInfoByFundcode(fundcode);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return fundInfoResult;
	}
	
	/**
	 * 根据基金类型返回对应的基金列表
	 * @param context 上下文
	 * @param fundtype 基金类型
	 * @param isAsc 排序方式
	 * @return 基金列表
	 */
	public static List<FundInfo> getFundInfoByFundtype(Context context, String fundtype, String isAsc)
	{
		List<FundInfo> list = new LinkedList<FundInfo> ();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			list = db.getFundInfoByFundtype(fundtype, isAsc);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 根据基金类型返回基金分类编号
	 * @param context 上下文
	 * @param fundtype 基金类型
	 * @return 基金分类编号
	 */
	public static String getFundFlagByFundType(Context context,String fundtype)
	{
		// Returned unchanged when the lookup throws.
		String fundFlag = "";
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			fundFlag =  db.getFundFlagByFundType(fundtype);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return fundFlag;
	}
	
	/**
	 * 模糊搜索匹配的基金列表
	 * @param context 上下文
	 * @param searchcontent 搜索内容
	 * @return 符合条件的基金列表
	 */
	public static List<FundInfo> getFundInfoListBySearchContent(Context context,String searchcontent)
	{
		List<FundInfo> list = new LinkedList<FundInfo> ();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			list = db.getFundInfoListBySearchContent(searchcontent);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 返回符合搜索内容的可购买基金
	 * @param context 上下文
	 * @param searchcontent 搜索内容
	 * @param moneyfundcode 货币基金代码
	 * @return 基金列表
	 */
	public static List<FundInfo> getCanBuyFundListBySearchContent(Context context,
			String searchcontent,String moneyfundcode)
	{
		List<FundInfo> list = new LinkedList<FundInfo> ();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			list = db.getCanBuyFundListBySearchContent(searchcontent, moneyfundcode);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 得到所有的基金类型
	 * @param context 上下文
	 * @return 基金类型列表
	 */
	public static List<FundTypeInfo> getAllFundFlag(Context context)
	{
		// Unlike the other list getters, the fallback here is an ArrayList.
		List<FundTypeInfo> fundlist = new ArrayList<FundTypeInfo> ();
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			fundlist = db.getAllFundFlag();
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return fundlist;
	}
	
	/**
	 * 判断基金是否存在
	 * @param context 上下文
	 * @param fundcode 基金代码
	 * @return true-表示存在，false-表示不存在
	 */
	public static boolean isExistFundInfoByFundcode(Context context,String fundcode)
	{
		// A failed query also yields false, the same as a missing fund.
		boolean isExist = false;
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			isExist =  db.isExistFundInfoByFundcode(fundcode);
		} catch (Exception e) {
		}finally{
			db.close();
		}
		return isExist;
	}
	
	/**
	 * 清空表
	 * @param context 上下文
	 */
	public static void delete(Context context)
	{
		// Errors are dropped and there is no return value, so the caller cannot learn whether the
		// table was cleared.
		AllFundInfoDB db = new AllFundInfoDB(context);
		try {
			db.open();
			db.delete();
		} catch (Exception e) {

		}finally{
			db.close();
		}
	}
}
