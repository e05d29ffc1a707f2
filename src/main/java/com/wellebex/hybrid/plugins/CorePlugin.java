/*
 * Dispatches JavaScript plugin calls by action name to the application's core services: page
 * navigation, back handling, invoking a method on the host activity, theme selection and listing,
 * tab switching, encrypted values, text config and data-set storage. Each branch reads its
 * positional arguments from the JSON array, then either returns a PluginResult itself or falls
 * through to the final return with the current status. onOverrideUrlLoading turns matching URLs
 * into page openings, and isSynch reports which actions are synchronous.
 */
package com.wellebex.hybrid.plugins;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.api.PluginResult.Status;
import com.wellebex.hybrid.manager.Core;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.Theme;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.ResUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统主要插件
 *
 */
public class CorePlugin extends Plugin{

	/**
	 * 获取核心实例
	 * @return 核心实例
	 */
	private Core getCore(){
		// Resolved anew on each call from the hybrid view's context; no reference is kept in a
		// field.
		return HybridApplication.getInstance(hybrid.getContext()).getCore();
	}
	
	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#execute(java.lang.String, org.json.JSONArray, java.lang.String)
	 */
	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId) {

		//获取应用实例
		HybridApplication app = HybridApplication.getInstance(hybrid.getContext());
		//初始化返回状态
		Status status = Status.OK;
		
		// Actions without their own return fall through to the shared return at the end with
		// status OK, and an unrecognised action also ends there with OK and no payload. A missing
		// or mistyped argument raises JSONException and becomes JSON_EXCEPTION; any other failure
		// becomes ERROR.
		try{
			//根据ACTION进行选择处理
			if("openPage".equals(action)){
				//打开页面
				//页面模板
				String template = args.getString(0);
				//参数
				JSONObject setting = args.getJSONObject(1);

				//核心模块调用打开页面
				app.getCore().openPage(template, setting);
				//返回状态为无结果，不需要执行JS回调
				status = Status.NO_RESULT;
			}else if("overrideBackbutton".equals(action)){
				//重写返回按钮事件
				((HybridView)hybrid).bindButton(true);
			}else if("back".equals(action)){
				//回退
				Object obj = null;
				//参数可能是字符串或JSON对象
				if(args.length() > 0){
					// With no argument, obj stays null and back(String) is called with null.
					obj = args.get(0);
				}
				
				//判断参数类型
				if(obj instanceof JSONObject){
					//参数为JSON对象
					app.getCore().back((JSONObject)obj);
				}else{
					String param = null;
					//参数为字符串
					if(obj != null){
						param = obj.toString();
					}
					//按字符串参数回退
					app.getCore().back(param);
				}
				
			}else if("execMethod".equals(action)){
				//执行自定义方法
				//要执行方法的名称
				String methodName = args.getString(0);
				//要执行方法的参数
				String param = args.getString(1);

				//获取SDK容器实例
				Activity activity = hybrid.getActivity();
				//方法名不为空，且实例不为空
				if(methodName !=null && activity != null){
					//获取容器类
					Class<?> cls = activity.getClass();
					// getMethod only finds public methods, including inherited ones, and this
					// lookup asks for exactly one String parameter. A lookup or invoke failure is
					// only logged, so the call still returns NO_RESULT. The declaring-class test
					// rejects methods declared by Activity itself or by any of its superclasses,
					// such as Object, so only methods declared below Activity run.
					try {
						//获取容器类的自定义方法
						Method m = cls.getMethod(methodName,new Class[]{String.class});
						//仅执行容器类自身定义的方法，不执行系统Activity及其父类的方法
						if(!m.getDeclaringClass().isAssignableFrom(Activity.class)){
							//修改访问权限
							m.setAccessible(true);
							//执行方法
							m.invoke(activity, param);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//不需要执行JS回调
				status = Status.NO_RESULT;
			}else if("changeTheme".equals(action)){
				//切换皮肤
				//皮肤名称
				String v = args.getString(0);
				// An unknown theme name is ignored without error, and the call still returns OK.
				if(app.getTheme().getTheme(v) != null){
					//存储皮肤到配置
					app.getConfig().setTheme(v);
				}
			}else if("switchToTab".equals(action)){
				//切换至TAB标签
				//标签索引
				final int index = args.getInt(0);
				// index and activity are final so the Runnable can capture them; the tab change
				// runs on the UI thread because it touches views.
				final Activity activity = hybrid.getActivity();
				//在主线程中切换标签
				hybrid.getActivity().runOnUiThread(new Runnable(){

					public void run() {
						//获取标签容器实例
						View view = activity.findViewById(ResUtil.getID(activity,"hl_hybrid_tab_host"));
						//判断容器不为空，并且是RadioGroup
						if(view != null && view instanceof RadioGroup){
							//将实例转换为RadioGroup
							RadioGroup tabs = (RadioGroup)view;
							//判断指定索引位置的标签按钮实例
							if(index > -1 && index < (tabs.getChildCount())){
								// Indices outside 0 to childCount-1 do nothing, e.g. 3 with three
								// tabs, and a child that is not a RadioButton is also skipped.
								view = tabs.getChildAt(index);
								if(view != null && view instanceof RadioButton){
									// Checking by view id lets the RadioGroup uncheck the
									// previously selected tab.
									tabs.check(view.getId());
								}
							}
						}
					}
				});
				
			}else if("getThemes".equals(action)){
				//获取皮肤列表
				Theme theme = app.getTheme();
				// Each entry becomes {name, title, description, isCurrent}, where isCurrent is
				// true only for the theme whose name equals the stored configuration value;
				// entries follow the map's key iteration order.
				Map<String,Theme.Item> themes = theme.getThemes();
				Iterator<String> iterator = themes.keySet().iterator();
				JSONArray result = new JSONArray();
				while(iterator.hasNext()){
					Theme.Item item = themes.get(iterator.next());
					JSONObject j = new JSONObject();
					j.put("name", item.getName());
					j.put("title", item.getTitle());
					j.put("description", item.getDescription());
					if(item.getName().equals(app.getConfig().getTheme())){
						j.put("isCurrent", true);
					}else{
						j.put("isCurrent", false);
					}
					result.put(j);
				}
				return new PluginResult(status,result);
			}else if("getCurrentTheme".equals(action)){
				//获取当前皮肤
				Theme theme = app.getTheme();
				Theme.Item item = theme.getTheme(app.getConfig().getTheme());
				JSONObject j = new JSONObject();
				j.put("name", item.getName());
				j.put("title", item.getTitle());
				j.put("description", item.getDescription());
				return new PluginResult(status,j);
			}else if("getEncryptValue".equals(action)){
				//获取数据加密后的密文
				String value = this.getCore().getEncryptValue(args.getString(0), args.getString(1));
				//返回加密值
				return new PluginResult(status,value);
			}else if("saveEncryptValue".equals(action)){
				//保存加密后的数据
				String key = this.getCore().saveEncryptValue(args.getString(0), args.getString(1), args.getString(2));
				return new PluginResult(status,key);
			}else if("setEncryptKey1".equals(action)){
				//设置加密密码1
				String key1 = args.getString(0);
				this.getCore().setEncryptKey1(key1);
				return new PluginResult(status);
			}else if("setEncryptKey2".equals(action)){
				//设置加密密码2
				String key2 = args.getString(0);
				this.getCore().setEncryptKey2(key2);
				return new PluginResult(status);
			}else if("readConfig".equals(action)){
				//读取文本配置
				String result = this.getCore().readConfig(args.getString(0));
				//返回读取结果
				return new PluginResult(status,result);
			}else if("writeConfig".equals(action)){
				//写入配置
				this.getCore().writeConfig(args.getString(0),args.getString(1));
				return new PluginResult(status);
			}else if("readDataSet".equals(action)){
				//读取数据库记录
				String result = String.valueOf(this.getCore().readDataSet(args.getString(0),args.getString(1)));
				//返回读取结果
				return new PluginResult(status,result);
			}else if("writeDataSet".equals(action)){
				//写入数据库
				this.getCore().writeDataSet(args.getString(0),args.getString(1),args.getString(2));
				return new PluginResult(status);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			status = Status.JSON_EXCEPTION;
		}catch(Exception e){
			e.printStackTrace();
			status = Status.ERROR;
		}
		return new PluginResult(status);
	}
	
	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#onOverrideUrlLoading(java.lang.String)
	 */
	@Override
	public boolean onOverrideUrlLoading(String url) {

		boolean result = false;
		//解析URL
		JSONObject obj = HybridApplication.getInstance(hybrid.getContext()).urlToJSON(url);
		// A URL is claimed only when it parses to a JSON object with a template. Its args object,
		// if any, is passed to openPage, and returning true tells the caller the URL was handled.
		if(obj != null){
			String template = JsonUtils.getStr(obj,"template");
			if(template != null){
				JSONObject args = JsonUtils.getJSON(obj,"args");
				this.getCore().openPage(template, args);
				result = true;
			}
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.wellebex.hybrid.api.Plugin#isSynch(java.lang.String)
	 */
	@Override
	public boolean isSynch(String action) {
		// Every other action, including the theme, tab and encryption actions, reports false.
		return "execMethod".equals(action) ||"openPage".equals(action) || "back".equals(action) || "readConfig".equals(action) 
					|| "readDataSet".equals(action) || "writeConfig".equals(action) || "writeDataSet".equals(action);
	}
	

}
