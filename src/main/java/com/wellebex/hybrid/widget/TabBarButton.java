/*
 * Provides a tab button whose checked changes first pass through an internal listener. When the
 * button becomes checked and carries a TabBarGroup under FragmentGroup.TAG_KEY_FRAGMENTGROUP_ID,
 * every other checked RadioButton in that group is unchecked, at any nesting depth. The group's
 * default listener is then told the new checked id. After that, any listener set through
 * setOnCheckedChangeListener runs. onThemeChanged applies fixed text styling, equal-width
 * LinearLayout params and a state-based background.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.wellebex.hybrid.HybridControl;
import com.wellebex.hybrid.utils.ResUtil;

public class TabBarButton extends RadioButton implements HybridControl {

	/**
	 * Internal listener kept for the button's lifetime; setOnCheckedChangeListener only stores the
	 * caller's listener inside it.
	 */
	private OnCheckedChangeListener listener = new OnCheckedChangeListener();
	
	public TabBarButton(Context context) {
		super(context);	
		// Built in code, onFinishInflate never runs, so the internal listener is installed here.
		super.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Buttons built from XML get the internal listener in onFinishInflate instead of here.
	 */
	public TabBarButton(Context context,AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// super is called because this class's own setOnCheckedChangeListener would only store the
		// listener inside the internal one.
		super.setOnCheckedChangeListener(listener);
	}
	
	@Override
	public void onThemeChanged(Context context, String theme) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setTextColor(Color.argb(255, 255, 255, 255));
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(getPaddingLeft(), 5, getPaddingRight(), 2);
		/**
		 * 文本单行显示
		 */
		setSingleLine(true);
		// A BitmapDrawable with no bitmap replaces the radio circle, leaving only text and
		// background.
		setButtonDrawable(new BitmapDrawable((Bitmap)null));
		//设置button的布局参数 宽度均分
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Entries are matched in order: enabled and focused but not pressed, then enabled and
		// pressed, both using the _s image; then enabled and checked with _d; then the empty
		// catch-all with _n. So a focused or pressed button shows _s even when checked.
		int [] states = new int []{android.R.attr.state_enabled,android.R.attr.state_focused,-android.R.attr.state_pressed};
		stateListDrawable.addState(states,ResUtil.getDrawable(context,"hl_bg_tab_button_s"));
		int [] states1 = new int []{android.R.attr.state_enabled,android.R.attr.state_pressed};
		stateListDrawable.addState(states1,ResUtil.getDrawable(context,"hl_bg_tab_button_s"));
		int [] states3 = new int []{android.R.attr.state_enabled,android.R.attr.state_checked};
		stateListDrawable.addState(states3,ResUtil.getDrawable(context,"hl_bg_tab_button_d"));
		int [] states2 = new int []{};
		stateListDrawable.addState(states2,ResUtil.getDrawable(context,"hl_bg_tab_button_n"));
		setBackgroundDrawable(stateListDrawable);
	}
	
	/**
	 * 自定义的监听
	 */
	public static class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener{
		
		private android.widget.CompoundButton.OnCheckedChangeListener listener;
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// Unchecking does no group work; only the caller's listener hears about it.
			if(isChecked){
				if(buttonView.getTag(FragmentGroup.TAG_KEY_FRAGMENTGROUP_ID) instanceof TabBarGroup){
					TabBarGroup group = (TabBarGroup) buttonView.getTag(FragmentGroup.TAG_KEY_FRAGMENTGROUP_ID);
					//然后清空其他button的checked状态
					setCheckedState(buttonView,group);
					//再进行回调
					group.getDefaultListener().onCheckedChanged(
							group,buttonView.getId());
				}
			}
			// The caller's listener runs for both checked and unchecked changes, after the group
			// has been updated.
			if(listener!=null)
				listener.onCheckedChanged(buttonView, isChecked);
		}
		
		/**
		 * 用户自定义监听注册
		 */
		public void setListener(
				android.widget.CompoundButton.OnCheckedChangeListener listener) {
			this.listener = listener;
		}

		/**
		 * 遍历各个Button的状态，除了传入的CompoundButton对象外，其余的都设置为false
		 */
		private void setCheckedState(CompoundButton buttonView,ViewGroup group){
			// Recurses into nested ViewGroups so buttons wrapped in layouts are found too; each
			// button unchecked here fires its own listener with isChecked false.
			int childCount = group.getChildCount();
			for(int i=0;i<childCount;i++){
				if(group.getChildAt(i) instanceof RadioButton){
					RadioButton button = (RadioButton) group.getChildAt(i);
					if(button!=buttonView && button.isChecked()){
						button.setChecked(false);
					}
				}else if(group.getChildAt(i) instanceof ViewGroup){
					setCheckedState(buttonView,(ViewGroup) group.getChildAt(i));
				}
			}
		}

	}
	
	/**
	 * 注册的监听由内部监听在处理选中状态后回调
	 */
	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// The internal listener stays installed; a listener set here sees onCheckedChanged(button,
		// true) only after the other tabs were cleared.
		this.listener.setListener(listener);
	}
}
