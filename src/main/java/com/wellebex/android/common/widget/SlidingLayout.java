/*
 * Adds no behaviour to LinearLayout; one constructor serves creation in code, the other inflation
 * from XML with an attribute set.
 */
package com.wellebex.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 滑动布局。项目中只声明了该类型的字段（FundProductListFragment），未使用其任何成员，
 * 因此这里只是一个普通的LinearLayout。
 */
public class SlidingLayout extends LinearLayout {

	public SlidingLayout(Context context) {
		super(context);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
