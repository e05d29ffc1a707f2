/*
 * Mutable holder for a tab's fragment arguments, tab view id and fragment class. The pop-up
 * activities get one from getPageView and pass it to configSubBar.
 */
package com.wellebex.android.common.bean;

import android.os.Bundle;

import com.wellebex.hybrid.app.Fragment;

public class PageView{
	private Bundle arguments;
	private int tabViewId;
	private Class<? extends Fragment> fragment;
	
	public Bundle getArguments() {
		return arguments;
	}
	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}
	public int getTabViewId() {
		return tabViewId;
	}
	public void setTabViewId(int tabViewId) {
		this.tabViewId = tabViewId;
	}
	public Class<? extends Fragment> getFragment() {
		return fragment;
	}
	public void setFragment(Class<? extends Fragment> fragment) {
		this.fragment = fragment;
	}
}
