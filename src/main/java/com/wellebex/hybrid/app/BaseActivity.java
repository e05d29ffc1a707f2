/*
 * Forwards every lifecycle, configuration, menu, key, new-intent and activity-result callback of
 * the Activity to the ActivityListener objects registered through addListener, which are kept in
 * one inner ActivityListeners instance. Void events reach each listener in the order it was added.
 * Boolean events stop at the first listener whose ActionResult says not to continue and return
 * that listener's value; if none does, the Activity superclass result is returned. The class also
 * provides UI-thread show and hide helpers, lookup of a resource id by name, and reflection
 * helpers that read a possibly non-public field anywhere up a class hierarchy, which
 * getOnClickListener uses to find a view's current click listener.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.wellebex.hybrid.ActionResult;
import com.wellebex.hybrid.ActivityListener;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知 <br>
 *        1. 扩展Activity <br>
 *        2. 支持消息通知机制<br>
 *        3. 支持配置、菜单、按键、获取结果通知<br>
 */
public abstract class BaseActivity extends Activity
{
	public static final String TAG = BaseActivity.class.getName();
	
	/**
	 * Created with the instance, so listeners added before onCreate still receive
	 * onActivityCreate.
	 */
	private ActivityListeners listeners = new ActivityListeners();
	
	/**
	 * 给Activity添加监听器
	 * 
	 * @param listener
	 */
	public void addListener(ActivityListener listener) {
		// Null listeners are dropped by the inner list; adding the same listener twice means it is
		// notified twice.
		listeners.addListener(listener);
	}
	
	/**
	 * 配置改变事件
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The superclass runs first, so listeners see the activity after its own configuration
		// handling.
		listeners.fireOnConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A listener that stops the chain fully replaces the superclass result; the same holds for
		// key, item-selected and prepare-menu events.
		return listeners.fireOnCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Listeners are notified before super.onDestroy, while the activity has not yet finished
		// its base teardown.
		listeners.fireOnDestroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return listeners.fireOnActivityKeyDown(keyCode, event);
	}
	
	/**
	 * new intent事件
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		listeners.fireOnNewIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return listeners.fireOnOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		listeners.fireOnPause();
	}
	
	public void onPrepareWebView(WebView webview) {
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return listeners.fireOnPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		// Makes sure the application singleton exists for this context before any listener reacts;
		// the returned instance is not kept.
		HybridApplication.getInstance(this); // 获取HybridApplication实例
		listeners.fireOnResume();
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		listeners.fireOnActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listeners.fireOnActivityCreate(savedInstanceState);
	}
	
	public void hideView(final View view) {
		// The visibility check runs on the calling thread, while the change is posted to the UI
		// thread; views already GONE post nothing.
		if (view != null && view.getVisibility() != View.GONE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void hideView(int id) {
		hideView(findViewById(id));
	}
	
	public void showView(final View view) {
		if (view != null && view.getVisibility() != View.VISIBLE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public void showView(int id) {
		showView(findViewById(id));
	}
	
	public int getResourceId(String name) {
		return ResUtil.getResourceId(this, name);
	}
	
	protected View.OnClickListener getOnClickListener(View view) {
		View.OnClickListener onClickListener = null;
		if (view != null) {
			// Looks for the field on the view itself first, then inside the object held in
			// mListenerInfo; the result is null when neither is found or the value is not an
			// OnClickListener.
			Object mOnClickListener = getFieldObject(view, "mOnClickListener");
			if (mOnClickListener == null) {
				Object mListenerInfo = getFieldObject(view, "mListenerInfo");
				if (mListenerInfo != null)
					mOnClickListener = getFieldObject(mListenerInfo, "mOnClickListener");
			}
			if (mOnClickListener != null && mOnClickListener instanceof View.OnClickListener)
				onClickListener = (View.OnClickListener) mOnClickListener;
		}
		return onClickListener;
	}
	
	protected Object getFieldObject(Object object, String name) {
		Object r = null;
		if (object != null) {
			Field field = getField(object.getClass(), name);
			if (field != null) {
				// Non-public fields are made accessible first; any exception from reading the
				// value is swallowed and null is returned.
				if (!Modifier.isPublic(field.getModifiers())) {
					field.setAccessible(true);
				}
				try {
					r = field.get(object);
				}
				catch (Exception e) {
				}
			}
		}
		return r;
	}
	
	private Field getField(Class<?> clazz, String name) {
		Field r = null;
		if (clazz != null && name != null) {
			// 逐级向父类查找声明的字段
			for (Class<?> c = clazz; c != null && r == null; c = c.getSuperclass()) {
				try {
					r = c.getDeclaredField(name);
				}
				catch (NoSuchFieldException e) {
				}
			}
		}
		return r;
	}
	
	/**
	 * Non-static so that its fallbacks can reach BaseActivity.super and bypass the overridden
	 * methods, which would otherwise call back into this class.
	 */
	private class ActivityListeners
	{
		
		private List<ActivityListener> listeners = new ArrayList<ActivityListener>(1);
		
		public void addListener(ActivityListener listener) {
			if (listener != null) {
				listeners.add(listener);
			}
		}
		
		public void fireOnActivityCreate(android.os.Bundle savedInstanceState) {
			for (ActivityListener l : listeners) {
				l.onActivityCreate(savedInstanceState);
			}
		}
		
		public void fireOnDestroy() {
			for (ActivityListener l : listeners) {
				l.onActivityDestroy();
			}
		}
		
		public void fireOnPause() {
			for (ActivityListener l : listeners) {
				l.onActivityPause();
			}
		}
		
		public void fireOnResume() {
			for (ActivityListener l : listeners) {
				l.onActivityResume();
			}
		}
		
		public boolean fireOnCreateOptionsMenu(Menu menu) {
			ActionResult<Boolean> ar = null;
			for (ActivityListener l : listeners) {
				ar = l.onCreateOptionsMenu(menu);
				// A null ActionResult counts as "continue", so a listener may ignore an event by
				// returning null.
				if (ar != null && !ar.needContinue()) {
					return ar.getReturnValue();
				}
			}
			// Reached when the list is empty or every listener asked to continue.
			return BaseActivity.super.onCreateOptionsMenu(menu);
		}
		
		public boolean fireOnActivityKeyDown(int keyCode, KeyEvent event) {
			ActionResult<Boolean> ar = null;
			for (ActivityListener l : listeners) {
				ar = l.onActivityKeyDown(keyCode, event);
				if (ar != null && !ar.needContinue()) {
					return ar.getReturnValue();
				}
			}
			return BaseActivity.super.onKeyDown(keyCode, event);
		}
		
		public boolean fireOnOptionsItemSelected(MenuItem item) {
			ActionResult<Boolean> ar = null;
			for (ActivityListener l : listeners) {
				ar = l.onOptionsItemSelected(item);
				if (ar != null && !ar.needContinue()) {
					return ar.getReturnValue();
				}
			}
			return BaseActivity.super.onOptionsItemSelected(item);
		}
		
		public boolean fireOnPrepareOptionsMenu(Menu menu) {
			ActionResult<Boolean> ar = null;
			for (ActivityListener l : listeners) {
				ar = l.onPrepareOptionsMenu(menu);
				if (ar != null && !ar.needContinue()) {
					return ar.getReturnValue();
				}
			}
			return BaseActivity.super.onPrepareOptionsMenu(menu);
		}
		
		public void fireOnConfigurationChanged(Configuration newConfig) {
			for (ActivityListener l : listeners) {
				l.onActivityConfigurationChanged(newConfig);
			}
		}
		
		public void fireOnNewIntent(Intent intent) {
			for (ActivityListener l : listeners) {
				l.onNewIntent(intent);
			}
		}
		
		public void fireOnActivityResult(int requestCode, int resultCode, Intent intent) {
			for (ActivityListener l : listeners) {
				l.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
}
