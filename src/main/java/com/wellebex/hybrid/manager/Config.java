/*
 * Holds the app's key-value settings in a properties file named system.conf inside the private
 * docRoot directory. On first use it seeds that file from the raw resource system, and it writes
 * the whole set back after every change. The single instance is built on the first getIntance
 * call, which runs load; each later call swaps in the caller's context, which setTheme and
 * resource lookups then use. Typed getters such as getDocBase, getAnimIn and getWebTimeOut read
 * raw strings and fall back to built-in defaults when a key is missing or unusable.
 */
package com.wellebex.hybrid.manager;

import android.R;
import android.content.Context;
import android.text.TextUtils;

import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.ResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 用户全局配置属性类
 */
public class Config {

	public static final String KEY_THEME = "theme";
	public static final String KEY_WWW_ROOT = "docBase";
	public static final String KEY_ANIM_IN = "animIn";
	public static final String KEY_ANIM_OUT = "animOut";
	public static final String KEY_WEB_TIME_OUT = "webTimeOut";
	public static final String KEY_WEB_ERROR_URL = "webErrorUrl";
	
	private static Config instance;
	private Context context;
	private Properties values;
	private String theme;
	private File configFile;
	/**
	 * Maps names like android.R.anim.fade_in to the platform's animation ids. The static block
	 * fills it once, so getAnim can resolve those names without a resource lookup.
	 */
	public final static Map<String, Integer> animates = new HashMap<String, Integer>();
	static {
		Class<R.anim> clazz = R.anim.class;
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			try {
				String key = clazz.getCanonicalName() + "." + field.getName();
				// The fields are static, so the argument to get is ignored; fields that are not
				// integers are skipped.
				Object value = field.get(clazz);
				if (value instanceof Integer) {
					animates.put(key, (Integer) value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Config getIntance(Context context) {
		if (instance == null) {
			synchronized (Config.class) {
				if (instance == null) {
					instance = new Config(context);
				}
			}
		}
		if (instance.context != context) {
			instance.context = context;
		}
		return instance;
	}
	
	private Config(Context context) {
		this.context = context;
		File dir = this.context.getDir("docRoot", Context.MODE_PRIVATE);
		configFile = new File(dir.getPath(), "system.conf");
		load();
	}
	
	public String getValue(String key) {
		return values.getProperty(key);
	}
	
	public String getTheme() {
		if (theme == null) {
			// Cached after the first read; only setTheme updates the cached value.
			theme = getValue(KEY_THEME);
		}
		return theme;
	}
	
	public void setTheme(String value) {
		if (value != null && !value.equals(theme)) {
			// The current page is asked to apply the theme before the value is stored and saved.
			if (context instanceof HybridActivity) {
				((HybridActivity) context).changeTheme(value);
			}
			theme = value;
			values.put(KEY_THEME, theme);
			save();
		}
	}
	
	public String getDocBase() {
		String rtn = getValue(KEY_WWW_ROOT);
		if (rtn == null) {
			rtn = "file:///android_asset/";
		}
		if (!rtn.endsWith("/")) {
			rtn += "/";
		}
		return rtn;
	}
	
	public int getAnimIn() {
		int rtn = getAnim(KEY_ANIM_IN);
		if (rtn == 0) {
			rtn = android.R.anim.slide_in_left;
		}
		return rtn;
	}
	
	public int getAnimOut() {
		int rtn = getAnim(KEY_ANIM_OUT);
		if (rtn == 0) {
			rtn = android.R.anim.slide_out_right;
		}
		return rtn;
	}
	
	public int getWebTimeOut() {
		// The default of 30000 is kept when the key is missing or its text is not an integer.
		int rtn = 30000;
		String str =  getValue(KEY_WEB_TIME_OUT);
		if (str != null) {
			try {
				rtn = Integer.parseInt(str);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	public String getWebErrorUrl() {
		return getValue(KEY_WEB_ERROR_URL);
	}
	
	private int getAnim(String key) {
		int rtn = 0;
		if (key == null) {
			return rtn;
		}
		String str = getValue(key);
		if (str != null) {
			// Platform names from animates are tried first and any other name goes to ResUtil. A
			// result of 0 makes the public getters fall back to the slide animations.
			Integer out = animates.get(str);
			if (out != null) {
				rtn = out;
			} else {
				rtn = ResUtil.getResourceId(context, str);
			}
		}
		return rtn;
	}
	
	public Context getContext() {
		return context;
	}
	
	private void copyFile() {
		InputStream fis = null;
		FileOutputStream fos = null;
		try {
			// An empty file is created first, so if the resource is absent the file still exists
			// and load later reads it as having no settings.
			configFile.createNewFile();
			int resId = ResUtil.getResourceId(context, "R.raw.system");
			if (resId > 0) {
				fis = context.getResources().openRawResource(resId);
				fos = new FileOutputStream(configFile);
				byte[] buf = new byte[1024];
		        int i = 0;
		        while ((i = fis.read(buf)) > 0) {
		        	fos.write(buf, 0, i);
		        } 
		        fos.flush();
		     }
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void load() {
		// Only a missing file triggers seeding. Read failures are printed and leave values empty,
		// so the getters then return null or their defaults.
		if (!configFile.exists()) {
			copyFile();
		}
		InputStream fis = null;
		values = new Properties();
		try {
			fis = new FileInputStream(configFile);
			values.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void save() {
		try {
			FileOutputStream fos = new FileOutputStream(configFile);
			// Rewrites the whole file with all current values each time.
			values.save(fos, "");
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取系统配置文件key值
	 * @param key
	 * @return
	 */
	public String getConfigByKey(String key) {
		String result = null;
		if (!TextUtils.isEmpty(key)){
			if (values.containsKey(key)) {
				// Returns the stored value as text, or null for an empty or absent key.
				result = values.get(key).toString();
			}
		}
		return result;
		
	}
	
	public void setConfigByKey(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			values.put(key, value);
			save();
		}
	}
}
