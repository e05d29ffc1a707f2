/*
 * Holds process-wide session and navigation state in static fields, shared by any code that loads
 * this class, with a getter and most with a setter. The collection getters return the live map,
 * list or array itself, so changes made through them are seen by every other caller. The setters
 * swap in a whole new object instead, and code that kept the old reference keeps seeing the old
 * contents. The string fields start empty except the fund code, which stays null until it is set,
 * and the fund-info flag starts true.
 */
package com.wellebex.android.common.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 
 * @功能说明: 缓存工具类 包含sessionMap、loginModeMap、changeFlagMap、returnPageId等
 * 
 */
public class CacheUtil {

	/**
	 * Separate from sessionMap below; the two maps share no entries unless callers copy them
	 * across.
	 */
	private static Map<String, String> sessionKeyMap = new HashMap<String, String>();

	/** returnPageId，记录当前活动中要更改prePageId的Id */
	private static String returnPageId = "";

	/** historyErrorUrl，记录当前活动中要更改url的url */
	private static String historyErrorUrl = "";

	/** nextAction，记录当前活动中要更改nextAction的nextAction */
	private static String nextAction = "";

	/** jsonStrForInterceptLogin，记录登录前页面的请求 */
	private static String jsonStrForInterceptLogin = "";

	/**
	 * Keys and values are whatever callers store; nothing here fills or clears it.
	 */
	private static Map<String, String> sessionMap = new HashMap<String, String>();

	/**
	 * A LinkedHashMap, so iterating it returns login modes in the order they were first put in;
	 * putting an existing key again keeps its first position.
	 */
	private static Map<String, String> loginModeMap = new LinkedHashMap<String, String>();

	/**
	 * Kept apart from loginModeMap, so keeping the two in step is up to the callers.
	 */
	private static List<String> loginModeLinkedList = new LinkedList<String>();

	/**
	 * Starts true; stays true until setFirstEnterFundInfoPage(false) is called.
	 */
	private static boolean isFirstEnterFundInfoPage = true;

	private static Map<String, String> changeFlagMap = new HashMap<String, String>();

	/** page_back事件数组 */
	private static JSONArray pagesEventsJA = new JSONArray();

	/** 货币基金快速买入的基金代码 */
	private static String moneyFundCode;

	public static Map<String, String> getSessionKeyMap()
    {
		return sessionKeyMap;
	}

	/**
	 * Replaces the reference rather than copying entries, so later changes to the passed map show
	 * through getSessionKeyMap.
	 */
	public static void setSessionKeyMap(Map<String, String> sessionKeyMap)
    {
		CacheUtil.sessionKeyMap = sessionKeyMap;
	}

	public static Map<String, String> getSessionMap()
    {
		return sessionMap;
	}

	public static void setSessionMap(Map<String, String> sessionMap)
    {
		CacheUtil.sessionMap = sessionMap;
	}

	public static Map<String, String> getLoginModeMap()
    {
		return loginModeMap;
	}

	public static void setLoginModeMap(Map<String, String> loginModeMap)
    {
		CacheUtil.loginModeMap = loginModeMap;
	}

	public static List<String> getLoginModeLinkedList()
    {
		return loginModeLinkedList;
	}

	public static void setLoginModeLinkedList(List<String> loginModeLinkedList)
    {
		CacheUtil.loginModeLinkedList = loginModeLinkedList;
	}

	public static boolean isFirstEnterFundInfoPage()
    {
		return isFirstEnterFundInfoPage;
	}

	public static void setFirstEnterFundInfoPage(boolean isFirstEnterFundInfoPage)
    {
		CacheUtil.isFirstEnterFundInfoPage = isFirstEnterFundInfoPage;
	}

	public static String getReturnPageId()
    {
		return returnPageId;
	}

	public static void setReturnPageId(String returnPageId)
    {
		CacheUtil.returnPageId = returnPageId;
	}

	public static String getJsonStrForInterceptLogin()
    {
		return jsonStrForInterceptLogin;
	}

	public static void setJsonStrForInterceptLogin(String jsonStrForInterceptLogin)
    {
		CacheUtil.jsonStrForInterceptLogin = jsonStrForInterceptLogin;
	}

	public static Map<String, String> getChangeFlagMap()
    {
		return changeFlagMap;
	}

	public static void setChangeFlagMap(Map<String, String> changeFlagMap)
    {
		CacheUtil.changeFlagMap = changeFlagMap;
	}

	public static String getHistoryErrorUrl()
    {
		return historyErrorUrl;
	}

	public static void setHistoryErrorUrl(String historyErrorUrl)
    {
		CacheUtil.historyErrorUrl = historyErrorUrl;
	}

	public static String getNextAction()
    {
		return nextAction;
	}

	public static void setNextAction(String nextAction)
    {
		CacheUtil.nextAction = nextAction;
	}

	/**
	 * The array has no setter, so this one instance lasts as long as the class stays loaded;
	 * callers add to it or empty it in place.
	 */
	public static JSONArray getPagesEventsJA()
    {
		return pagesEventsJA;
	}

	/**
	 * Returns null until setMoneyFundCode has been called, unlike the string fields above, which
	 * start as "".
	 */
	public static String getMoneyFundCode()
    {
		return moneyFundCode;
	}

	public static void setMoneyFundCode(String moneyFundCode)
    {
		CacheUtil.moneyFundCode = moneyFundCode;
	}
}
