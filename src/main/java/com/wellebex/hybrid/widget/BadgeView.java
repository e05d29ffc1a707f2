/*
 * Draws a small label over another view by re-parenting it. The constructor tries to wrap the
 * target at once, and show() retries if the target had no parent yet, then sets the background and
 * position and makes the badge visible. Position and margins live in fields and become FrameLayout
 * params only when shown, or when changed while visible. hide() only changes visibility, so the
 * wrapper frame stays in the tree.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标(徽章)视图
 * 
 * Shown over a target view: the target is wrapped, in its parent and at its place, in a
 * FrameLayout holding the target and this badge, so the badge is part of the window's hierarchy
 * (findViewById finds it). Hidden until {@link #show()}. Text, text size and background are set
 * through TextView; without a background, a red rounded one is used.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;

	public static final int POSITION_TOP_RIGHT = 2;

	public static final int POSITION_BOTTOM_LEFT = 3;

	public static final int POSITION_BOTTOM_RIGHT = 4;

	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;

	private static final int DEFAULT_LR_PADDING_DIP = 5;

	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

	private View target;

	/**
	 * Defaults to top right, and an unknown value behaves the same through the default branch of
	 * applyLayoutParams.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;

	private int badgeMarginH;

	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		this.badgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
		this.badgeMarginV = this.badgeMarginH;
		int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// Starts GONE, so it takes no room until show() is called.
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * 设置角标位置, one of the POSITION_* constants (1 = top left)
	 */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		// While hidden, the value is only stored; show() applies it.
		if (getVisibility() == View.VISIBLE) {
			applyLayoutParams();
		}
	}

	/**
	 * 设置角标与目标边缘的距离(像素)
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
		if (getVisibility() == View.VISIBLE) {
			applyLayoutParams();
		}
	}

	/**
	 * 显示角标
	 */
	public void show() {
		if (getParent() == null) {
			applyTo(this.target);
		}
		// A background set before the first show() is kept; only a view without one gets the
		// default.
		if (getBackground() == null) {
			setBackground(getDefaultBackground());
		}
		applyLayoutParams();
		setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏角标
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Wraps the target in a FrameLayout, at the target's place and with its layout params, and
	 * puts this badge over it. A target without a parent is wrapped on the first show().
	 */
	private void applyTo(View target) {
		// A parent on the badge means it is already wrapped, which prevents nesting a second
		// frame. A target outside a ViewGroup cannot be replaced.
		if (target == null || getParent() != null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) target.getParent();
		// The layout params and index are read before removeView so the frame can take the
		// target's exact slot and sizing rules in the parent, such as a LinearLayout weight.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = group.indexOfChild(target);
		FrameLayout frame = new FrameLayout(getContext());
		group.removeView(target);
		if (lp != null) {
			group.addView(frame, index, lp);
		} else {
			group.addView(frame, index);
		}
		// The frame took the target's size; the target fills the frame.
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the target so FrameLayout draws it on top.
		frame.addView(this);
		group.invalidate();
	}

	private void applyLayoutParams() {
		// Fresh params are built each time and replace any set by callers. Example: top right with
		// default margins gives gravity RIGHT|TOP, 5dip from the top and right edges; CENTER
		// ignores margins.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (this.badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(this.badgeMarginH, this.badgeMarginV, 0, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(this.badgeMarginH, 0, 0, this.badgeMarginV);
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, this.badgeMarginH, this.badgeMarginV);
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				lp.setMargins(0, 0, 0, 0);
				break;
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, this.badgeMarginV, this.badgeMarginH, 0);
				break;
		}
		setLayoutParams(lp);
	}

	private ShapeDrawable getDefaultBackground() {
		int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
		// Eight values: an x and a y radius for each of the four corners, starting at the top
		// left.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		drawable.getPaint().setColor(DEFAULT_BADGE_COLOR);
		return drawable;
	}

	private int dipToPixels(int dip) {
		// The cast truncates, so 5dip at density 1.5 is 7.5 and becomes 7 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
