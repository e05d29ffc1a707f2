/*
 * Process-wide in-memory key/value stores held in static maps: general app data, temporary string
 * data, and named groups that are maps of their own. Nothing is written to storage, so values last
 * only as long as the process, and every caller shares them.
 */
package com.wellebex.hybrid.utils;

import java.util.HashMap;

/**
 * 缓存类
 */
public class DataCache {

	/**
	 * APP全局缓存对象
	 */
	private static HashMap<String, Object> sAppData = new HashMap<String, Object>();
	
	/**
	 * 应用临时数据
	 */
	private static HashMap<String, Object> sTempData = new HashMap<String, Object>();
	
	/**
	 * APP分组缓存对象
	 */
	private static HashMap<String, HashMap<String, Object>> sAppDataSet= new HashMap<String, HashMap<String, Object>>();
	
	/**
	 * 从APP缓存中读变量数据
	 * @param key
	 * @return
	 */
	public static Object readAppDataForKey(String key){
		// Returns null both for a missing key and for a key stored with a null value.
		return sAppData.containsKey(key) ? sAppData.get(key) : null;
	}
	
	/**
	 * APP缓存中种入数据
	 * @param key
	 * @param object
	 */
	public static void writeAppDataForKey(String key, Object object){
		if (key != null){
			// A null key is ignored; writing an existing key replaces its value.
			sAppData.put(key, object);
		}
	}
	
	/**
	 * 读取APP分组缓存数据
	 * @param setName
	 * @param key
	 * @return
	 */
	public static Object readDataSetWithSet(String setName, String key){
		return (sAppDataSet.containsKey(setName) && sAppDataSet.get(setName).containsKey(key)) ? sAppDataSet.get(setName).get(key):null;
	}
	/**
	 * 种入APP分组数据
	 * @param setName
	 * @param key
	 * @param object
	 */
	public static void writeDataSet(String setName, String key, Object object){
		HashMap<String, Object> objectSet = null;
		// The group is created on the first write even when key is null, which leaves an empty
		// group.
		if (!sAppDataSet.containsKey(setName)){
			objectSet = new HashMap<String,Object>();
			sAppDataSet.put(setName, objectSet);
		}else{	
			objectSet = sAppDataSet.get(setName);
		}
		if (key != null){
			objectSet.put(key, object);
		}
	}
	/**
	 * 移除整个数据集
	 * @param setName
	 */
	public static void removeDataSet(String setName){
		if (sAppDataSet.containsKey(setName)){
			// Drops the whole group with every key in it; a later writeDataSet starts a new, empty
			// one.
			sAppDataSet.remove(setName);
		}
	}
	
	/**
	 * 读取临时数据
	 * @param key
	 * @return
	 */
	public static Object readTempData(String key){
		// Only writeTempData fills this map, so its values are Strings even though the return type
		// is Object.
		return sTempData.containsKey(key) ? sTempData.get(key) : null;
	}
	/**
	 * 种入临时数据
	 * @param key
	 * @param object
	 */
	public static void writeTempData(String key, String object){
		if (key != null){
			sTempData.put(key, object);
		}
	}
	
}
