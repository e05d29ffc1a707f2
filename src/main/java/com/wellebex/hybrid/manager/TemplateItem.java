/*
 * Describes one page template: its name, the class that shows it, a Bundle of init parameters
 * filled by TemplateParser, and the JSON arguments a caller attaches when opening it.
 * TemplateParser limits the class to HybridActivity or Fragment subclasses. The name and Bundle
 * are fixed at construction, while the class and arguments can be set later.
 */
package com.wellebex.hybrid.manager;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * 模板对象
 */
public class TemplateItem {
	/**
	 * 容器类名
	 */
	private Class<?> clazz;
	
	/**
	 * 外部打开页面传入的参数:JSONObject
	 */
	private JSONObject argument;
	
	/**
	 * 模板名称
	 */
	private final String name;
	
	/**
	 * 传递的参数
	 */
	private final Bundle bundle;
	
	public TemplateItem(String name) {
		this.name = name;
		this.bundle = new Bundle();
	}
	
	public TemplateItem(String name, Class<?> clazz) {
		this(name);
		this.setClazz(clazz);
	}
	
	public Class<?> getClazz() {
		return this.clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Bundle getBundle() {
		return this.bundle;
	} 
	
	public String getName() {
		return this.name;
	}
	
	public JSONObject getArgument() {
		return argument;
	}

	public void setArgument(JSONObject argument) {
		this.argument = argument;
	}
}
