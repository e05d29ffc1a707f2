/*
 * Callback contract through which separate objects react to an activity's lifecycle, key, menu,
 * configuration, new-intent and result events. Lifecycle and notification methods return nothing;
 * the menu and key methods return an ActionResult that decides whether dispatch goes on.
 */
package com.wellebex.hybrid;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activity 事件监听器，由 BaseActivity 按添加顺序分发。
 * For the ActionResult methods, a null result or one whose needContinue() is true lets the
 * next listener (and finally Activity's default) run; otherwise its value is returned.
 */
public interface ActivityListener {

	void onActivityCreate(Bundle savedInstanceState);

	void onActivityDestroy();

	void onActivityPause();

	void onActivityResume();

	ActionResult<Boolean> onCreateOptionsMenu(Menu menu);

	ActionResult<Boolean> onActivityKeyDown(int keyCode, KeyEvent event);

	ActionResult<Boolean> onOptionsItemSelected(MenuItem item);

	ActionResult<Boolean> onPrepareOptionsMenu(Menu menu);

	void onActivityConfigurationChanged(Configuration newConfig);

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent intent);
}
