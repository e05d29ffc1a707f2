/*
 * Builds in code a vertical stack of three FrameLayouts whose ids let other code find them with
 * findViewById. Only the content frame is also kept in a field.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.hybrid.app.HybridActivity;

/**
 * 页面基础布局: header / content / footer, from top to bottom
 * 
 * The header (id HybridActivity.HYBRID_HEADER) and the footer (HYBRID_FOOTER) take the height of
 * what is put in them; the content (HYBRID_CONTAINER) takes the rest.
 */
public class BaseLayout extends LinearLayout {

	private final FrameLayout content;

	public BaseLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Sets MATCH_PARENT on itself; a parent that adds it with other params replaces these.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout header = new FrameLayout(context);
		header.setId(HybridActivity.HYBRID_HEADER);
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		this.content = new FrameLayout(context);
		this.content.setId(HybridActivity.HYBRID_CONTAINER);
		// Height 0 with weight 1 gives the content whatever height the header and footer leave,
		// even when those are empty.
		addView(this.content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		FrameLayout footer = new FrameLayout(context);
		footer.setId(HybridActivity.HYBRID_FOOTER);
		addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 内容区域(Fragment的容器)
	 */
	public ViewGroup getContent() {
		return this.content;
	}
}
