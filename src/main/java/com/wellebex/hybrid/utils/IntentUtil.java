/*
 * Reads one extra from an Intent and coerces it to int, boolean or String. It falls back to the
 * caller's default when the Intent, its extras, the name or a parseable value is missing.
 */
package com.wellebex.hybrid.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Intent附加参数读取工具，参数缺失或无法转换时返回默认值
 * <p>
 * A value stored as a String (e.g. from a template init-param) is converted as well.
 */
public class IntentUtil {

	/**
	 * 读取整数参数
	 */
	public static int getIntegerProperty(Intent intent, String name, int defaultValue) {
		Object value = getValue(intent, name);
		if (value instanceof Number) {
			// Any Number is narrowed: a Double 2.9 gives 2, and a Long beyond int range wraps.
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				// Whitespace is trimmed, so " 42 " gives 42, while "4.2" falls back to the
				// default.
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				// 非数字，使用默认值
			}
		}
		return defaultValue;
	}

	/**
	 * 读取布尔参数
	 */
	public static boolean getBooleanProperty(Intent intent, String name, boolean defaultValue) {
		Object value = getValue(intent, name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value != null) {
			String str = value.toString().trim();
			// Only "true" and "false", in any case, count; "1" or "yes" give the default.
			if ("true".equalsIgnoreCase(str)) {
				return true;
			}
			if ("false".equalsIgnoreCase(str)) {
				return false;
			}
		}
		return defaultValue;
	}

	/**
	 * 读取字符串参数
	 */
	public static String getStringProperty(Intent intent, String name, String defaultValue) {
		Object value = getValue(intent, name);
		return value == null ? defaultValue : value.toString();
	}

	@SuppressWarnings("deprecation")
	private static Object getValue(Intent intent, String name) {
		if (intent == null || name == null) {
			return null;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		return extras.get(name);
	}
}
