package com.wellebex.hybrid.app;

import android.os.Bundle;

/**
 * 可堆栈的Fragment(每个Tab区域内的页面栈)
 */
public interface Stackable {

	/**
	 * 入栈: shows a new page, built from the arguments, in place of the current top page.
	 */
	void addToStack(Bundle savedInstanceState, Object userToken);

	/**
	 * 出栈: null pops the top page; a page id (String) pops back until that page is on top.
	 */
	void popFromStack(Object userToken);

	/**
	 * 栈中页面的个数
	 */
	int getStackSize();

}
