/*
 * Reads the display metrics of an Activity once and keeps them in static fields, together with
 * scale factors against a 480x800 layout and font factors derived from the density. init must run
 * first; until then every getter returns zero.
 */
package com.wellebex.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 窗口管理工具，主要是获取屏幕宽度比例
 */
public class WindowManager {
	private static final String TAG = "WindowManagerUtil";
	
	private static float scaleWidth;
	private static float scaleHeight;
	private static int width;
	private static int height;
	private static float density;  // 系统屏幕密度("density:"+dm.density)
	private static int densityDpi; //系统点密度 ("densityDpi:"+dm.densityDpi)
	private static float fontScale; //设置字体尺寸
	private static float fontScaleBig; //设置较大字体尺寸
	
	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	public static void init(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity)context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		
		// E.g. a 720x1280 screen gives scaleWidth 1.5 and scaleHeight 1.6.
		scaleWidth = width/480.0f;
		scaleHeight = height/800.0f;
		
		// E.g. density 3.0 gives fontScale 2.0 and fontScaleBig 1.5.
		fontScale = density/1.5f;
		fontScaleBig = density/2.0f;
		if(GeneralUtil.isPrintLog(context)){
			Log.i(TAG, "屏幕参数："+"[width:"+width+",height:"+height+",density:"+density+",densityDpi:"+densityDpi+"]");
		}
		
	}
	public static float getScaleWidth() {
		return scaleWidth;
	}
	public static float getScaleHeight() {
		return scaleHeight;
	}
	public static int getWidth() {
		return width;
	}
	public static int getHeight() {
		return height;
	}
	public static float getDensity() {
		return density;
	}
	public static int getDensityDpi() {
		return densityDpi;
	}
	public static float getFontScale() {
		return fontScale;
	}
	public static float getFontScaleBig() {
		return fontScaleBig;
	}
	
}
