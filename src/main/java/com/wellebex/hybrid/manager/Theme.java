/*
 * Builds an ordered name-to-theme map from an XML resource once, in the constructor, and
 * afterwards only reads it; there is no reload. A lookup by a null or unknown name gives null, and
 * getThemes hands out a read-only view of the same map.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.wellebex.hybrid.utils.ResUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 皮肤列表管理
 * <p>
 * Reads res/xml/theme.xml ("R.xml.theme"): every {@code <theme name="…" title="…"
 * description="…"/>} element, in file order. An element without a name is skipped; a later
 * duplicate name replaces the earlier entry. Without the resource the list is empty.
 */
public class Theme {

	private static final String TAG = "Theme";

	/**
	 * LinkedHashMap keeps insertion order; putting a duplicate name replaces the value but keeps
	 * the position of the first entry.
	 */
	private final Map<String, Item> themes = new LinkedHashMap<String, Item>();

	public Theme(Context context) {
		parse(context);
	}

	/**
	 * 根据名称获取皮肤
	 * @return 皮肤，不存在时返回null
	 */
	public Item getTheme(String name) {
		if (name == null) {
			return null;
		}
		return themes.get(name);
	}

	/**
	 * 获取全部皮肤（按theme.xml中的顺序）
	 */
	public Map<String, Item> getThemes() {
		return Collections.unmodifiableMap(themes);
	}

	private void parse(Context context) {
		int resId = ResUtil.getResourceId(context, "R.xml.theme");
		if (resId == 0) {
			return;
		}
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(resId);
			int eventType = parser.getEventType();
			// The pull loop visits every event, so theme elements nested at any depth are read as
			// well.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "theme".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					if (name != null && name.length() > 0) {
						themes.put(name, new Item(name,
								parser.getAttributeValue(null, "title"),
								parser.getAttributeValue(null, "description")));
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "theme.xml parse error", e);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	/**
	 * 皮肤项
	 */
	public static class Item {
		private final String name;
		private final String title;
		private final String description;

		public Item(String name, String title, String description) {
			this.name = name;
			// A missing title falls back to the name and a missing description to "", so a parsed
			// item's getters never return null.
			this.title = title == null ? name : title;
			this.description = description == null ? "" : description;
		}

		/** 皮肤名称（资源名后缀） */
		public String getName() {
			return name;
		}

		/** 显示标题 */
		public String getTitle() {
			return title;
		}

		/** 描述 */
		public String getDescription() {
			return description;
		}
	}
}
