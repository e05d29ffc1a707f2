/*
 * Builds a navigation bar as a RelativeLayout holding a left button pinned to the left edge, a
 * right button pinned to the right edge and an optional centered title view. The left button's
 * click runs the back handling. That handling either fires a backbutton event into the current
 * activity's web view when the page has bound one, or asks the activity or the activity manager to
 * go back. Theme styling comes from resources looked up by name with a theme suffix. It is applied
 * once at the end of construction and can be reapplied through onThemeChanged.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hybrid.HybridControl;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.ActivityManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.ResUtil;

public class HybridNaviBar extends RelativeLayout implements HybridControl {
	public static final String TAG = HybridNaviBar.class.getSimpleName();
	private final Button naviButton1;
	private final Button naviButton2;
	/**
	 * Currently shown title view, or null; setNaviTitle(View) swaps it, and setNaviTitle(String)
	 * reuses it when it is a TextView.
	 */
	private View naviTitle;

	/**
	 * Base resource names; onThemeChanged appends "_" plus the theme name, or nothing for the
	 * "default" theme, with "_pressed" placed before that suffix for pressed images. For theme
	 * "blue" the left button looks up hl_navi_button1_pressed_blue and hl_navi_button1_blue.
	 */
	public static final String BAR_BACKGROUNP = "hl_bg_navi_bar";
	public static final String LEFT_BUTTON_BACKGROUNP = "hl_navi_button1";
	public static final String RIGHT_BUTTON_BACKGROUNP = "hl_navi_button2";
	public static final String BUTTON_COLOR = "hl_white";

	@SuppressWarnings("deprecation")
	public HybridNaviBar(Context context) {
		super(context);
		LayoutParams  naviBarParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		this.setLayoutParams(naviBarParams);

		LayoutParams button1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		button1Params.leftMargin = 5;
		button1Params.rightMargin = 3;
		button1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		button1Params.addRule(RelativeLayout.CENTER_VERTICAL);
		naviButton1 = new Button(context);
		// The button's initial padding is captured here and written back by setPadding after its
		// layout params and text size are set.
		int bottom = naviButton1.getPaddingBottom();
		int top = naviButton1.getPaddingTop();
		int left = naviButton1.getPaddingLeft();
		int right = naviButton1.getPaddingRight();
		naviButton1.setLayoutParams(button1Params);
		naviButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		// These tags are plain string markers; nothing in this class reads them back.
		naviButton1.setTag("BackButton");
		naviButton1.setPadding(left, top, right, bottom);
		naviButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks on the left button run the back handling by default; a caller who sets
				// another click listener through getLeftNaviButton replaces it.
				defaultBackProccess();				
			}
		});

		LayoutParams button2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		button2Params.rightMargin = 5;
		button2Params.leftMargin = 3;
		button2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button2Params.addRule(RelativeLayout.CENTER_VERTICAL);
		naviButton2 = new Button(context);
		bottom = naviButton2.getPaddingBottom();
		top = naviButton2.getPaddingTop();
		left = naviButton2.getPaddingLeft();
		right = naviButton2.getPaddingRight();
		naviButton2.setLayoutParams((button2Params));
		naviButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		naviButton2.setTag("CommonButton");
		naviButton2.setPadding(left, top, right, bottom);
		// Buttons are added first so they sit at child indices 0 and 1; setNaviTitle later inserts
		// the title at index 1, between them.
		this.addView(naviButton1);
		this.addView(naviButton2);

        //进行theme初始化
        HybridApplication application = HybridApplication.getInstance(context);
		// The theme is applied only after both buttons exist, because onThemeChanged styles them;
		// naviTitle is still null here, so no title is themed yet.
		onThemeChanged(context,application.getConfig().getTheme());
	}
	
	/**
	 * Builds the default title TextView with a fixed 18dip size and the hl_white color,
	 * independent of the current theme suffix.
	 */
	private TextView createTitle(Context context){
		TextView naviTitle = new TextView(context);
		naviTitle.setTextColor(ResUtil.getColor(context, "hl_white"));
		naviTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		naviTitle.setTag("TextTitle");
		return naviTitle;
	}

	/**
	 * 设置toptilte
	 */
	public void setNaviTitle(View title){
		// The old title is removed before the null check, so a null argument clears the bar's
		// title.
		if(null!=naviTitle)
			this.removeView(naviTitle);
		if(null == title){
			return;
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centers the title within the whole bar rather than between the two
		// buttons.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		title.setLayoutParams(params);
		naviTitle = title;
    	// Index 1 places the title between the buttons in drawing order, so the right button is
    	// drawn after it.
    	this.addView(naviTitle,1);
	}

	/**
	 * 设置显示文本
	 */
	public void setNaviTitle(String title){
		// An existing TextView title only has its text changed; any other title view, or none, is
		// replaced by a new TextView from createTitle.
		if (naviTitle instanceof TextView){
			((TextView)naviTitle).setText(title);
		}else {
            TextView textView = createTitle(this.getContext());
            textView.setText(title);
            setNaviTitle(textView);
        }		
	}

	/**
	 * 返回Java对象中存在的左边button对象
	 */
	public Button getLeftNaviButton() {
		return naviButton1;
	}

	/**
	 * 返回TopBar中的toptitle
	 */
	public View getNaviTitle(){
		return naviTitle;
	}

	/**
	 * 返回Java对象中存在的右边button对象
	 */
	public Button getRightNaviButton() {
		return naviButton2;
	}


	/**
	 * If there is a current activity whose web view has a bound back button, a backbutton document
	 * event is fired through a javascript: URL and native back is skipped. Otherwise that activity
	 * goes back. With no current activity, the activity manager handles back.
	 */
	private void defaultBackProccess(){
        HybridActivity activity = ActivityManager.getInstance().getCurrentActivity();
        if(null!=activity){
            HybridView hybridView = activity.getHybridView();
            if(null!=hybridView && null!=hybridView.getWebView()){
                HybridWebView hybridWebView = hybridView.getWebView();
                if(hybridWebView.isBackButtonBound()){
                	hybridWebView.loadUrl("javascript:cordova.fireDocumentEvent('backbutton');");
                    return;
                }
            }
            // Also reached when the activity has no hybrid view or web view.
            activity.back();
        }else {
            ActivityManager.getInstance().back();
        }
    }

	@Override
	public void onThemeChanged(Context context, String theme) {
		// For theme "blue" the suffix is "_blue"; "default" maps to the bare resource names.
		String prefix = "_" + theme;
		if("default".equals(theme)){
			prefix = "";
		}
		try {
			int resId = ResUtil.getDrawableId(context,BAR_BACKGROUNP + prefix);
			// A zero id is skipped, leaving the current bar background unchanged.
			if (resId != 0) {
				setBackgroundResource(resId);
			}
		}catch (Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
		int color = ResUtil.getColor(context,BUTTON_COLOR + prefix);
		// A zero color is skipped too, which means fully transparent black cannot be used as a
		// themed text color.
		if (color != 0){
			naviButton1.setTextColor(color);
		}
		// The pressed image is required: without it the normal image is not looked up and the
		// button keeps its background. Pressed is added before the empty catch-all state because
		// StateListDrawable uses the first entry that matches.
		StateListDrawable normalDrawable = new StateListDrawable();
		try {
			Drawable drawable = ResUtil.getDrawable(context, LEFT_BUTTON_BACKGROUNP + "_pressed"+prefix);
			if(drawable!=null){
				normalDrawable.addState(new int[] {
						android.R.attr.state_pressed }, drawable);
				drawable = ResUtil.getDrawable(context, LEFT_BUTTON_BACKGROUNP + prefix);
				if(drawable!=null){
					normalDrawable.addState(new int[] {}, drawable);
					naviButton1.setBackgroundDrawable(normalDrawable);
				}
			}
		}catch (Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
		// A fresh StateListDrawable is needed for the right button, since the previous one may
		// already be the left button's background.
		normalDrawable = new StateListDrawable();

		try {
			Drawable drawable = ResUtil.getDrawable(context, RIGHT_BUTTON_BACKGROUNP+ "_pressed"+prefix);
			if(drawable!=null){
				normalDrawable.addState(new int[] {
						android.R.attr.state_pressed  }, drawable);
				drawable = ResUtil.getDrawable(context, RIGHT_BUTTON_BACKGROUNP+prefix);
				if(drawable!=null){
					normalDrawable.addState(new int[] {}, drawable);
					naviButton2.setBackgroundDrawable(normalDrawable);
				}
			}
		}catch (Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
		// The title is themed only if it is a TextView at this moment, using the same color
		// resource as the left button's text.
		if (naviTitle instanceof TextView){
			color = ResUtil.getColor(context,BUTTON_COLOR + prefix);
			if (color != 0) {
				((TextView)naviTitle).setTextColor(color);
			}
		}
	}
}
