/*
 * Static helpers that turn floats and numeric strings into fixed-decimal text and add doubles
 * through decimal arithmetic. String input goes through parse into a BigDecimal, then format
 * applies the pattern, so every public string method shares the same zero fallback and output
 * rules.
 */
package com.wellebex.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数值运算与格式化工具
 * <p>
 * Formatting rounds half up, uses '.' as the decimal separator and no grouping, so every result
 * parses with Double.valueOf. Input is read with BigDecimal (so "1.0E7" and "-0.5" work); null,
 * empty, "null" or other non-numeric input counts as 0.
 */
public class ArithUtil {

	/** 默认格式：净值、万份收益保留4位小数 */
	public static final String DEFAULT_PATTERN = "0.0000";

	/**
	 * 按指定小数位数四舍五入
	 * @param value 数值
	 * @param scale 小数位数
	 * @return 如 formatCustomDecimal(2.5f, 3) = "2.500"
	 */
	public static String formatCustomDecimal(float value, int scale) {
		// NaN and the infinities have no BigDecimal form, so they come back as "NaN", "Infinity"
		// or "-Infinity".
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return String.valueOf(value);
		}
		// Float.toString gives the shortest decimal text, so 0.1f is taken as 0.1 and not its
		// longer binary value; a negative scale is treated as 0, so formatCustomDecimal(2.6f, -1)
		// gives "3".
		BigDecimal bd = new BigDecimal(Float.toString(value)).setScale(Math.max(scale, 0), RoundingMode.HALF_UP);
		if (bd.signum() == 0) {
			bd = bd.abs();
		}
		// toPlainString never uses exponent form: 1.0E7f with scale 2 gives "10000000.00".
		return bd.toPlainString();
	}

	/**
	 * 按默认格式"0.0000"格式化数字字符串
	 */
	public static String formateStr(String num) {
		return formateStr(num, DEFAULT_PATTERN);
	}

	/**
	 * 按DecimalFormat格式格式化数字字符串，如 formateStr("1.0E7", "0.00") = "10000000.00"
	 */
	public static String formateStr(String num, String pattern) {
		return format(parse(num), pattern);
	}

	/**
	 * 把服务器返回的比率（小数，如"0.02512"）转为百分数数字字符串（如"2.512"），不带"%"。
	 * 已带"%"的值（如"2.512%"）只去掉"%"，不再乘100。
	 */
	public static String formatePerStr(String num, String pattern) {
		// Null counts as empty text, which parse turns into 0.
		String str = num == null ? "" : num.trim();
		BigDecimal value;
		if (str.endsWith("%")) {
			value = parse(str.substring(0, str.length() - 1));
		} else {
			// movePointRight(2) multiplies by 100 exactly: "0.02512" becomes 2.512, which with
			// pattern "0.00" prints "2.51".
			value = parse(str).movePointRight(2);
		}
		return format(value, pattern);
	}

	/**
	 * 精确加法
	 */
	public static double add(double v1, double v2) {
		// Going through Double.toString keeps the short decimal form, so add(0.1, 0.2) gives 0.3
		// instead of 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	private static BigDecimal parse(String num) {
		if (num == null) {
			return BigDecimal.ZERO;
		}
		// Commas are removed so grouped text such as "1,234.5" parses as 1234.5.
		String str = num.trim().replace(",", "");
		if (str.length() == 0) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(str);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String format(BigDecimal value, String pattern) {
		// A null or empty pattern falls back to DEFAULT_PATTERN; US symbols keep '.' as the
		// separator whatever the device locale.
		DecimalFormat df = new DecimalFormat(pattern == null || pattern.length() == 0 ? DEFAULT_PATTERN : pattern,
				DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		df.setGroupingUsed(false);
		String result = df.format(value);
		// -0.0001 rounded to "0.00" prints as "-0.00"
		if (result.matches("-[0.]+")) {
			result = result.substring(1);
		}
		return result;
	}
}
