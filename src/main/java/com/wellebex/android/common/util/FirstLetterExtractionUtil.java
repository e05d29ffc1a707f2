/*
 * Builds a short lowercase key from text by replacing each character that has a pinyin reading
 * with that reading's first letter.
 */
package com.wellebex.android.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * 汉字拼音首字母提取工具（基于pinyin4j）
 */
public class FirstLetterExtractionUtil {

	/**
	 * 取每个汉字拼音的首字母，其他字符原样保留，结果为小写，如"华夏成长A" → "hxcca"。
	 * 多音字取pinyin4j给出的第一个读音。
	 * @param chinese 原字符串，null时返回""
	 */
	public static String cn2py(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(chinese.length());
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			String[] pinyins = null;
			// Characters below 0x80 are ASCII and are copied without a lookup.
			if (c >= 0x80) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
				} catch (RuntimeException e) {
					pinyins = null;
				}
			}
			if (pinyins != null && pinyins.length > 0 && pinyins[0] != null && pinyins[0].length() > 0) {
				sb.append(pinyins[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		// Locale.US keeps the case mapping fixed, so no locale-specific rule changes letters such
		// as 'I'.
		return sb.toString().toLowerCase(Locale.US);
	}
}
