/*
 * Lets resources be named by strings and resolves them to ids or values at run time. Every public
 * lookup funnels into the four-argument getIdentifier, which turns null or empty names and lookup
 * exceptions into 0. The value getters then map 0, or a Resources.NotFoundException, to their
 * default.
 */
package com.wellebex.hybrid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 资源工具类：按名称查找应用资源，并生成运行时控件ID
 * <p>
 * Lookups use {@link Resources#getIdentifier(String, String, String)} in the application's own
 * package. A missing resource gives 0 (or null for drawables); callers treat that as "not found".
 */
public class ResUtil {

	/**
	 * Generated ids start in type slot 0x7F of the application package. aapt numbers resource
	 * types from 0x7f01.. upwards, so this range never meets an aapt id, and the top byte (0x7F)
	 * makes every id a valid View tag key (Android rejects keys whose top byte is below 2).
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(0x7F7F0001);

	/**
	 * 生成唯一的控件ID（可同时用作View.setTag(int, Object)的key）
	 * @return 0x7F7Fxxxx形式的ID
	 */
	public static int generateId() {
		// getAndIncrement is atomic, so concurrent callers never get the same id; ids run
		// 0x7F7F0001, 0x7F7F0002 and so on.
		return sNextGeneratedId.getAndIncrement();
	}

	/**
	 * 根据"R.&lt;type&gt;.&lt;name&gt;"形式的名称获取资源ID，例如"R.xml.template"、"R.raw.system"
	 * <p>
	 * "android.R.&lt;type&gt;.&lt;name&gt;" resolves in the platform package.
	 * @return 资源ID，名称为空、格式不符或资源不存在时返回0
	 */
	public static int getResourceId(Context context, String name) {
		if (context == null || name == null) {
			return 0;
		}
		// Example: "R.xml.theme" becomes "xml.theme" in the app package and splits at the first
		// dot into type "xml" and name "theme". "android.R.drawable.btn" looks up drawable "btn"
		// in package "android".
		String str = name.trim();
		String pkg = context.getPackageName();
		if (str.startsWith("android.R.")) {
			pkg = "android";
			str = str.substring("android.R.".length());
		} else if (str.startsWith("R.")) {
			str = str.substring(2);
		} else {
			return 0;
		}
		int dot = str.indexOf('.');
		// Rejects a missing type or name, as in "R.xml" (no dot), "R..x" (dot first) and "R.xml."
		// (dot last). Only the first dot splits, so "R.id.a.b" asks for id "a.b".
		if (dot <= 0 || dot == str.length() - 1) {
			return 0;
		}
		return getIdentifier(context, str.substring(dot + 1), str.substring(0, dot), pkg);
	}

	/**
	 * 根据名称获取控件ID（R.id.&lt;idName&gt;）
	 * @return 控件ID，不存在时返回0
	 */
	public static int getID(Context context, String idName) {
		// A full "R.<type>.<name>" string is passed through unchanged, so its own type is used
		// rather than "id"; only a bare name is looked up as an id.
		if (idName != null && idName.startsWith("R.")) {
			return getResourceId(context, idName);
		}
		return getIdentifier(context, idName, "id");
	}

	/**
	 * 根据名称获取颜色值（R.color.&lt;name&gt;）
	 * @return 颜色值，不存在时返回0
	 */
	@SuppressWarnings("deprecation")
	public static int getColor(Context context, String name) {
		int id = getIdentifier(context, name, "color");
		if (id == 0) {
			return 0;
		}
		try {
			// Context.getColor exists from API 23 (M); older releases use the deprecated Resources
			// call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return context.getColor(id);
			}
			return context.getResources().getColor(id);
		} catch (Resources.NotFoundException e) {
			return 0;
		}
	}

	/**
	 * 根据名称获取图片资源ID（R.drawable.&lt;name&gt;）
	 * @return 资源ID，不存在时返回0
	 */
	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * 根据名称获取图片（R.drawable.&lt;name&gt;）
	 * @return 图片，不存在时返回null
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, String name) {
		int id = getDrawableId(context, name);
		if (id == 0) {
			return null;
		}
		try {
			// From API 21 the drawable is loaded with the context's theme, so theme attributes
			// inside it resolve.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return context.getResources().getDrawable(id, context.getTheme());
			}
			return context.getResources().getDrawable(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * 根据名称获取整数（R.integer.&lt;name&gt;）
	 * @param defaultValue 不存在时的默认值
	 */
	public static int getInteger(Context context, String name, int defaultValue) {
		int id = getIdentifier(context, name, "integer");
		if (id == 0) {
			return defaultValue;
		}
		try {
			return context.getResources().getInteger(id);
		} catch (Resources.NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * 根据名称获取尺寸（R.dimen.&lt;name&gt;），单位为像素
	 * @return 尺寸，不存在时返回0
	 */
	public static float getDimension(Context context, String name) {
		int id = getIdentifier(context, name, "dimen");
		if (id == 0) {
			return 0;
		}
		try {
			return context.getResources().getDimension(id);
		} catch (Resources.NotFoundException e) {
			return 0;
		}
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Checked here because getPackageName is called before the four-argument overload's own
		// null check runs.
		if (context == null) {
			return 0;
		}
		return getIdentifier(context, name, type, context.getPackageName());
	}

	private static int getIdentifier(Context context, String name, String type, String pkg) {
		if (context == null || name == null || name.length() == 0) {
			return 0;
		}
		try {
			return context.getResources().getIdentifier(name, type, pkg);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
