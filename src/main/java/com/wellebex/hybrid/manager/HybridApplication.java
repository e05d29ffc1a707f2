package com.wellebex.hybrid.manager;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一站式功能全局管理器
 */
public class HybridApplication {

	public static final Pattern SCHEMA_PATTERN = Pattern
			.compile("^\\w+://", Pattern.CASE_INSENSITIVE);
	private static HybridApplication instance = null;
	private Context context;
	
	private final TemplateParser templateParser;
	private final Theme theme;
	private final ActivityManager activityManager;
	private final String assetsPath;
	
	private HybridApplication(Context context) {
		this.context = context;
		templateParser = new TemplateParser(this.context.getApplicationContext());
		theme = new Theme(this.context.getApplicationContext());
		activityManager = ActivityManager.getInstance();
		assetsPath = new AssetsManager(this.context.getApplicationContext()).getAssetsPath();
	}
	
	public static HybridApplication getInstance(Context context) {
		if (instance == null) {
			synchronized (HybridApplication.class) {
				if (instance == null) {
					instance = new HybridApplication(context);
				}
			}
		}
		// A new context is pushed to Core and Config as well, so all three singletons point at the
		// same page.
		if (instance.context != context) {
			instance.context = context;
			Core.getInstance(instance.context);
			Config.getIntance(instance.context);
		}
		return instance;
	}
	
	public Context getContext() {
		return context;
	}
	
	public Config getConfig() {
		return Config.getIntance(context);
	}
	
	public TemplateParser getTemplateParser() {
		return templateParser;
	}
	
	public Core getCore() {
		return Core.getInstance(context);
	}
	
	public Theme getTheme() {
		return theme;
	}
	
	public ActivityManager getActivityManager() {
		return activityManager;
	}
	
	public String getAssetsPath() {
		return assetsPath;
	}
	
	/**
	 * 获取页面模板带路径的绝对地址
	 * @param url 参数
	 * @return
	 */
	public String getAbsolutePath(String url) {
		if (url != null) {
			while (url.startsWith("/")) {
				url = url.substring(1);
			}
			Matcher m = SCHEMA_PATTERN.matcher(url);
			// 如果是包含协议如:http file等
			if (!m.find()) {
				url = getConfig().getDocBase() + url;
			}
		}
		return url;
	}
	
	public JSONObject urlToJSON(String url) {
		JSONObject rtn = null;
		if (url != null && url.startsWith("hsopenpage://")) {
			url = url.trim();
			String schame = url;
			String args = "args";
			String args_tail = "?" + args + "=";
			int end = schame.indexOf(args_tail);
			
			if (end == -1) {
				if (schame.length() == "hsopenpage://".length()) return rtn;
				end = schame.length();
			} 
			rtn = new JSONObject();
			try {
				rtn.put("template", schame.substring("hsopenpage://".length(), end));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int start = end + args_tail.length();
			if (schame.length() > (start + 1)) {
				try {
					rtn.put(args, new JSONObject(schame.substring(start)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}
	
	public static void release(Context context) {
		// Only the context currently held may release; it, Core and Config fall back to the
		// application context, so the released one is no longer held.
		if (instance != null && instance.context == context) {
			instance.context = context.getApplicationContext();
			Core.getInstance(instance.context);
			Config.getIntance(instance.context);
		}
	}
}
