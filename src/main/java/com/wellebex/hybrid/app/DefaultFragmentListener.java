/*
 * Provides a FragmentListener whose onResume does nothing, for subclasses to override.
 */
package com.wellebex.hybrid.app;

/**
 * Fragment监听器的默认实现(空实现),子类按需重写
 */
public class DefaultFragmentListener implements Fragment.FragmentListener {

	@Override
	public void onResume(Fragment fragment) {
	}

}
