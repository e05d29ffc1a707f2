/*
 * Acts as the entry point that page code calls to navigate, store encrypted or plain settings,
 * cache business data and switch tabs. openPage and back are forwarded to whatever context
 * getInstance last received. They take effect only when that context is a HybridActivity, or a
 * FragmentActivity for area-specific back; otherwise they do nothing. Encrypted values go to the
 * SharedPreferences file hybrid-spf and plain ones to hybrid-config. Business data goes to
 * DataCache and simple settings to Config.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.DataCache;
import com.wellebex.hybrid.utils.Encrypt3Des;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.ResUtil;

import org.json.JSONObject;

/**
 * 框架核心功能工具类
 */
public class Core {
	private Context context;
	private static Core instance = null;
	public static String SharedPreferencesFileName = "hybrid-spf";
	public static String sConfigSharedPreferencesFileName = "hybrid-config";
	private Core (Context context) {
		this.context = context;
	}
	/**
	 * Each call replaces the held context with the caller's, so the most recent caller becomes the
	 * target of later navigation and storage calls.
	 */
	public static Core getInstance(Context context) {
		if (instance == null) {
			synchronized (Core.class) {
				if (instance == null) {
					instance = new Core(context);
				}
			}
		}
		if (instance.context != context) {
			instance.context = context;
		}
		return instance;
	}
	
	/**
	 * 打开新页面
	 * @param template 页面模板名称
	 * @param args 需要格式化的参数,JSONObject,没有参数可为null
	 */
	public void openPage(String template, JSONObject args) {
		// Silently ignored when the current context is not a hybrid page.
		if (instance.context instanceof HybridActivity) {
			((HybridActivity)instance.context).onOpenPage(template, args);
		}
	}
	/**
	 * 打开新页面
	 * @param template 页面模板名称
	 * @param args 需要格式化的参数,JSONObject,没有参数可为null
	 * @param extras 附加参数
	 */
	public void openPage(String template, JSONObject args, Bundle extras) {
		if (instance.context instanceof HybridActivity) {
			((HybridActivity)instance.context).onOpenPage(template, args, extras);
		}
	}
	/**
	 * 返回
	 */
	public void back() {
		if (instance.context instanceof HybridActivity) {
			((HybridActivity)instance.context).back();
		}
	}
	/**
	 * 返回
	 * @param pageId 指定返回到哪个页面
	 */
	public void back(String pageId) {
		if (instance.context instanceof HybridActivity) {
			((HybridActivity)instance.context).back(pageId);
		}
	}
	/**
	 * 返回
	 * @param fid 区域标识
	 */
	public void back(int fid) {
		back(fid, null);
	}
	/**
	 * 返回
	 * @param fid 区域标识
	 * @param pageId 指定返回到哪个页面
	 */
	public void back(int fid, String pageId) {
		// Only FragmentActivity understands area ids; any other page falls back to a page-level
		// back and ignores fid.
		if (instance.context instanceof FragmentActivity) {
			((FragmentActivity) instance.context).back(fid, pageId);
		} else {
			back(pageId);
		}
	}
	
	/**
	 * 返回
	 * @param args 格式为：{"fid":1234567,"pageid":"XXXXassetPage"}
	 */
	public void back(JSONObject args) {
		// For args {"fid":1234567,"pageid":"home"} this calls back(1234567, "home"); how missing
		// keys are defaulted is left to JsonUtils.
		int fid = JsonUtils.getInt(args, "fid");
		String pageId = JsonUtils.getStr(args, "pageid", null);
		back(fid, pageId);
	}
	/**
	 * 移除指定页面
	 * @param pageId 页面标识
	 */
	public void removePage(String pageId) {
		ActivityManager.getInstance().removePage(pageId);
	}
	/**
	 * 把字符串设置为加密秘钥1
	 * @param sKey1
	 */
	public void setEncryptKey1(String sKey1) {
		// Changes a static field on Encrypt3Des, so it affects every later encrypt and decrypt
		// call in the process.
		Encrypt3Des.sEncryptKey1 = sKey1;
	}
	/**
	 * 把字符串设置为加密秘钥2
	 * @param sKey2
	 */
	public void setEncryptKey2(String sKey2) {
		Encrypt3Des.sEncryptKey2 = sKey2;
	}
	/**
	 * 分发键值对
	 * @param key 业务区分键
	 * @param secret 业务密匙
	 * @return 键值对数据
	 * @throws Exception 
	 */
	public String getEncryptValue(String key, String secret) throws Exception {
		// A missing key yields an empty string, which is still passed to decrypt.
		String encrypted = context.getSharedPreferences(SharedPreferencesFileName,
	            Context.MODE_PRIVATE).getString(key, "");
		return Encrypt3Des.decrypt(encrypted, secret);
	}
	/**
	 * 保存键值对
	 * @param key 业务区分键
	 * @param value 明文数据
	 * @param secret 业务密匙
	 * @return 加密后保存至本地的全数据
	 * @throws Exception 
	 */
	public String saveEncryptValue(String key, String value, String secret) throws Exception {
		String encrypted = Encrypt3Des.encrypt(value, secret);
		SharedPreferences settings = context.getSharedPreferences(SharedPreferencesFileName,
	            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, encrypted);
        // commit writes synchronously, so the value is on disk by the time the ciphertext is
        // returned.
        editor.commit();
        return encrypted;
	}
	/**
	 * 分发业务数据
	 * @param key 业务区分键
	 * @return 业务数据
	 */
	public Object readAppDataForKey(String key) {
		return DataCache.readAppDataForKey(key); 
	}
	/**
	 * 保存业务数据
	 * @param key 业务区分键
	 * @param value 业务数据
	 * 
	 */
	public void writeAppDataForKey(String key, Object value) {
		DataCache.writeAppDataForKey(key, value); 
	}
	/**
	 * 根据类型与业务区分键分发业务数据集合
	 * @param set 类型字符串
	 * @param key 业务区分键
	 */
	public Object readDataSet(String set, String key) {
		return DataCache.readDataSetWithSet(set, key); 
	}
	/**
	 *根据类型与业务区分键保存业务数据集合
	 * @param set 类型字符串
	 * @param key 业务区分键
	 * @param value 业务数据
	 */
	public void writeDataSet(String set, String key, Object value) {
		DataCache.writeDataSet(set, key, value); 
	}
	/**
	 *根据类型移除业务数据集合
	 * @param set 类型字符串
	 */
	public void removeDataSet(String set) {
		DataCache.removeDataSet(set); 
	}
	
	public String readConfig(String key) {
		 return context.getSharedPreferences(sConfigSharedPreferencesFileName,
		            Context.MODE_PRIVATE).getString(key, "");
	}
	
	public void writeConfig(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(sConfigSharedPreferencesFileName,
	            Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        // A non-empty value is stored and an empty or null value removes the key. An empty key
        // changes nothing, though commit still runs.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
        	ed.putString(key, value);
        } else if (!TextUtils.isEmpty(key)) {
        	ed.remove(key);
        }
         
        ed.commit();
	}
	/**
	 * 获取系统简单配置
	 * @param key
	 * @return
	 */
	public String readInfoConfig(String key) {
		return Config.getIntance(context).getConfigByKey(key);
	}
	/***
	 * 写入简单配置
	 * @param key
	 * @param value
	 */
	public void writeInfoConfig(String key, String value) {
		Config.getIntance(context).setConfigByKey(key, value);
	}
	/***
	 *根据下标切换底部Tab
	 * @param index
	 */
    public void switchToTab(final int index) {
    	// Uses the top page of ActivityManager rather than the held context, and acts only when
    	// that page is a FragmentActivity.
    	final HybridActivity activity = ActivityManager.getInstance().getCurrentActivity();
    	if (activity instanceof FragmentActivity) {
    		// View lookups and checks must run on the UI thread, so the work is posted there.
    		activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					View view = activity.findViewById(ResUtil.getID(activity, "hl_hybrid_tab_host"));
			        if (view != null && view instanceof RadioGroup) {
			        	RadioGroup group = (RadioGroup) view;
			        	// Indexes outside 0 to childCount-1 are ignored; with four buttons only 0
			        	// to 3 switch tabs. Checking a button lets the group run its own change
			        	// handling.
			        	if (index > -1 && index < group.getChildCount()) {
			        		view = group.getChildAt(index);
			        		if (view != null && view instanceof RadioButton) {
			        			group.check(view.getId());
			        		}
			            }
			        }
				}
			});
    	}
    }
    
    /**
     * 清除全部页面缓存
     */
    public void clearAllPages() {
    	ActivityManager.getInstance().clearAllPages();
    }
	
}
