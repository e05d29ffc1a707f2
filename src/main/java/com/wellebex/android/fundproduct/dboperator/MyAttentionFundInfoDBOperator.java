package com.wellebex.android.fundproduct.dboperator;

import android.content.Context;

import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.db.MyAttentionFundInfoDB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 关注基金数据库操作类
 */
public class MyAttentionFundInfoDBOperator {
	/**
	 * 关注基金表插入数据
	 * @param context 上下文
	 * @param fundinfolist 基金列表
	 * @return true-插入成功，false-插入失败
	 */
	public static boolean insertMyAttentionFundInfoList(Context context,ArrayList<FundInfo> fundinfolist)
	{
		// No delete runs first, so the list is added to the rows already stored rather than
		// replacing them. The method returns true only if open and insert both completed without
		// throwing.
		boolean flag = false;
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			db.insert(fundinfolist);
			flag = true;
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return flag;
	}
	/**
	 * 关注基金表插入数据
	 * @param context 上下文
	 * @param fundinfo 基金信息
	 * @return true-插入成功，false-插入失败
	 */
	public static boolean insertMyAttentionFundInfo(Context context,FundInfo fundinfo)
	{
		// Adds a single fund and, like the list insert, keeps the existing rows.
		boolean flag = false;
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			db.insert(fundinfo);
			flag = true;
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return flag;
	}
	
	/**
	 * 获取全部关注基金信息
	 * @param context 上下文
	 * @return 关注基金列表
	 */
	public static List<FundInfo> getMyAttentionFundInfo(Context context)
	{
		// The empty list is returned when open or the query throws.
		List<FundInfo> list = new LinkedList<FundInfo> ();
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			list =  db.getMyAttentionFundInfo();
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 获取全部关注基金信息, 按指定顺序排序
	 * @param context 上下文
	 * @param isAsc 排序方式
	 * @return 关注基金列表
	 */
	public static List<FundInfo> getMyAttentionFundInfo(Context context,String isAsc)
	{
		List<FundInfo> list = new LinkedList<FundInfo> ();
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			list =  db.getMyAttentionFundInfo(isAsc);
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
	public static FundInfo getMyAttentionFundInfoByFundcode(Context context,String fundcode)
	{
		// On failure a new FundInfo is returned rather than null.
		FundInfo fundInfoResult = new FundInfo();
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			fundInfoResult =  db.getMyAttentionFundInfoByFundcode(fundcode);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return fundInfoResult;
	}
	
	/**
	 * 根据基金类型返回相应的基金列表
	 * @param context 上下文
	 * @param fundtype 基金类型
	 * @param isAsc true-升序，false-降序
	 * @return 基金列表
	 */
	public static List<FundInfo> getMyAttentionFundInfoByFundtype(Context context,String fundtype,boolean isAsc)
	{
		// This getter takes a boolean for the sort order, unlike the String isAsc in the other
		// sorted getters.
		List<FundInfo> list = new LinkedList<FundInfo> ();
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			list =  db.getMyAttentionFundInfoByFundtype(fundtype, isAsc);
		} catch (Exception e) {

		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * 关注的基金是否存在
	 * @param context 上下文
	 * @param fundcode 基金代码
	 * @return true-存在，false-不存在
	 */
	public static boolean isExistMyAttentionFundInfoByFundcode(Context context,String fundcode)
	{
		// False also results from a failed query, so it cannot be read as proof that the fund is
		// absent.
		boolean isExist = false;
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			isExist = db.isExistMyAttentionFundInfoByFundcode(fundcode);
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
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			db.delete();
		} catch (Exception e) {

		}finally{
			db.close();
		}
	}
	
	/**
	 * 根据基金代码删除关注的基金数据
	 * @param context 上下文
	 * @param fundcode 基金代码
	 */
	public static void delete(Context context,String fundcode)
	{
		// Removes rows for the given code only. Errors are swallowed, so the caller cannot tell
		// whether anything was deleted.
		MyAttentionFundInfoDB db = new MyAttentionFundInfoDB(context);
		try {
			db.open();
			db.delete(fundcode);
		} catch (Exception e) {

		}finally{
			db.close();
		}
	}
}
