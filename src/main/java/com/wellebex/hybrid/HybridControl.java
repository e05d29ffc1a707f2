/*
 * Lets a view restyle itself: onThemeChanged hands it a context and the new theme name.
 */
package com.wellebex.hybrid;

import android.content.Context;

/**
 * 支持主题切换的控件。HybridActivity.changeTheme walks the content tree and calls every
 * control it finds, parents before children.
 */
public interface HybridControl {

	void onThemeChanged(Context context, String theme);
}
