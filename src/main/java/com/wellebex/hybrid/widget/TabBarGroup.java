/*
 * Tracks the fragment of the currently checked tab and routes stack operations to it. When that
 * fragment is Stackable, back presses pop from its stack and fragment creation pushes onto it;
 * otherwise back goes to FragmentGroup and creation does nothing. currentFragment is updated after
 * each check change from the spec bound to the newly checked button.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.wellebex.hybrid.HybridControl;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.Stackable;

public class TabBarGroup extends FragmentGroup implements HybridControl {

	/**
	 * Null until a tab with a spec is checked; it keeps the last fragment if a newly checked
	 * button has no spec.
	 */
	private Fragment currentFragment;
	
	public TabBarGroup(Context context) {
		super(context);
		currentFragment = null;
	}

	public TabBarGroup(Context context,AttributeSet attrs) {
		super(context,attrs);
		currentFragment = null;
	}

	@Override
	public void onBackPressed(Object userToken){
		/*当前Fragment可堆栈时出栈，否则交给父类处理*/
		if(currentFragment==null || (!(currentFragment instanceof Stackable))){
			super.onBackPressed(userToken);
		}else{
			Stackable stack = (Stackable) currentFragment;
			stack.popFromStack(userToken);
		}
	}

	@Override
	public void onCreateFragment(Bundle savedInstanceState, Object userToken) {
		/*向当前Fragment的栈中添加*/
		if(currentFragment!=null && currentFragment instanceof Stackable){
			Stackable stack = (Stackable) currentFragment;
			stack.addToStack(savedInstanceState, userToken);
		}
	}
	
	@Override
	protected void onCheckedChanged(RadioButton lastView, RadioButton currentView) {	
		// super runs first, so FragmentGroup handles the switch before currentFragment changes.
		super.onCheckedChanged(lastView, currentView);
		/*切换TabBar是设置当前Fragment*/
		FragmentSpec spec = this.getSpec(currentView);
		if(spec!=null)
			currentFragment = spec.getFragment();
	}
	
	/**
	 * 可通过代码进行调用，模拟按键
	 */
	public void setChecked(int i){
		// Indices below 0 or not below the child count are ignored; with 3 children, setChecked(3)
		// does nothing.
		if(i>=this.getChildCount() || i<=-1)
			return;
		View v =  this.getRadioButtonAt(i);
		if(v instanceof RadioButton){
			((RadioButton) v).setChecked(true);
		}
	}
	
	@Override
	public void onThemeChanged(Context context,String theme) {
		/**
		 * 这里不需要做处理
		 */
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Returns 0 when no fragment is current or the current one is not Stackable.
	 */
	public int getStackSize(){
		int size = 0;
		if(currentFragment!=null && currentFragment instanceof Stackable){
			Stackable stack = (Stackable) currentFragment;
			size = stack.getStackSize();
		}
		return size;
	}
}
