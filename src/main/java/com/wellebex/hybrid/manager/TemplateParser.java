/*
 * Reads the template XML resource once, at construction, into a map from template name to
 * TemplateItem. Each page element with a name and a class that is a HybridActivity or Fragment
 * subclass becomes an item. The init-param elements that follow it are stored as strings in that
 * item's Bundle, with header and footer renamed to the framework's keys. After construction,
 * lookups only read the map.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.ResUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 模板解析器 
 */
public class TemplateParser {

	private final Context context;

	private Map<String, TemplateItem> templates;

	public TemplateParser(Context context) {
		this.context = context;
		this.templates = new HashMap<String, TemplateItem>();
		parse();
	}

	public TemplateItem getTemplate(String name) {
		return templates.get(name);
	}

	public ArrayList<TemplateItem> getAllTemplates() {
		ArrayList<TemplateItem> temp = new ArrayList<TemplateItem>();
		// Returns a new list, so callers can change it without touching the map; its order follows
		// the HashMap and is not fixed.
		temp.addAll(templates.values());
		return temp;
	}

	private void parse() {
		XmlResourceParser parser = context.getResources().getXml(
				ResUtil.getResourceId(context, "R.xml.template"));
		// Starting at -1 means the first pass only advances the parser.
		int eventType = -1;
		TemplateItem item = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String strNode = parser.getName();
				if (strNode.equals("page")) {
					String name = parser.getAttributeValue(null, "name");
					String className = parser.getAttributeValue(null, "class");
					// Reset for every page, so init-params after a skipped page, or after one
					// whose class is missing, are dropped rather than joining the previous
					// template.
					item = null;
					if (name != null && className != null) {
						try {
							Class<?> clazz = Class.forName(className);
							// 只接受HybridActivity或Fragment的子类
							if (HybridActivity.class.isAssignableFrom(clazz) || Fragment.class.isAssignableFrom(clazz)) {
								item = new TemplateItem(name);
								item.setClazz(clazz);
								// A later page with the same name replaces the earlier entry.
								templates.put(item.getName(), item);
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else if (strNode.equals("init-param")) {
					String name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					if (item != null) {
						Bundle bundle = item.getBundle();
						bundle.putString(checkParamName(name), value);
					}
				}
			}
			try {
				eventType = parser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		parser.close();
	}

	private String checkParamName(String name) {
		// 头部Template
		if ("header".equals(name)) {
			name = "hl_key_header";
			// 底部Template
		} else if ("footer".equals(name)) {
			name = "hl_key_footer";
		}
		return name;
	}
}
