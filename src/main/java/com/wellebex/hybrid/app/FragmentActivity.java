/*
 * Drives its FragmentManager from the activity callbacks: each lifecycle step sets the manager's
 * state, which then moves every fragment in turn. Opening a page checks the template's class;
 * fragment templates are bundled and pushed onto the newest visible Stackable fragment, and others
 * go to HybridActivity. Back requests with a region id are routed to a matching Stackable, nested
 * ones included, or to a FragmentGroup view, and otherwise fall back to the activity's own back.
 * The resumed flag is shared by onResume, onPause and addListener so that late listeners are
 * caught up.
 */
package com.wellebex.hybrid.app;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.wellebex.hybrid.ActivityListener;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.hybrid.widget.FragmentGroup;

import java.util.List;

import org.json.JSONObject;

/**
 * 可承载Fragment的HybridActivity
 * 
 * Its fragments follow it as in support-v4: they are attached and created after onCreate, get
 * their views in onStart, are resumed in onResumeFragments (after onResume) and paused in onPause,
 * and are destroyed in onDestroy. Templates whose class is a {@link Fragment} open inside this
 * activity through {@link #onCreateFragment(JSONObject, Bundle)}.
 */
public abstract class FragmentActivity extends HybridActivity {

	/**
	 * One manager for the top-level fragments; it uses this activity for findViewById and hands it
	 * to fragments as their host.
	 */
	private final FragmentManager fragments = new FragmentManager(this);

	/**
	 * Between onResume and onPause
	 */
	private boolean resumed = false;

	/**
	 * 获取Fragment管理器
	 */
	public FragmentManager getSupportFragmentManager() {
		return this.fragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragments are only attached and created here; their views wait until onStart.
		this.fragments.dispatchState(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Creates the fragment views; containers are looked up with findViewById, and a container
		// id missing from the layout throws.
		this.fragments.dispatchState(Fragment.ACTIVITY_CREATED);
	}

	/**
	 * A listener added while the activity is resumed (the HybridView of a page opened later in a
	 * fragment) has missed onResume; it is resumed at once, as the others were.
	 */
	@Override
	public void addListener(ActivityListener listener) {
		super.addListener(listener);
		if (this.resumed && listener != null) {
			listener.onActivityResume();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumed = true;
		// Normally done in onStart already; makes sure the fragment views exist while subclasses
		// run their onResume.
		if (this.fragments.getState() < Fragment.ACTIVITY_CREATED) {
			this.fragments.dispatchState(Fragment.ACTIVITY_CREATED);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
	}

	/**
	 * Called after onResume: resumes the fragments. Subclasses call super first.
	 */
	protected void onResumeFragments() {
		this.fragments.dispatchState(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so that a listener added during pause handling is not
		// resumed.
		this.resumed = false;
		super.onPause();
		// Fragments drop back to ACTIVITY_CREATED: paused, with their views kept.
		this.fragments.dispatchState(Fragment.ACTIVITY_CREATED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Going to INITIALIZING destroys the views, then the fragments, and detaches them from
		// this activity.
		this.fragments.dispatchState(Fragment.INITIALIZING);
	}

	/**
	 * A template whose class is a Fragment becomes onCreateFragment(argument, bundle) in this
	 * activity, the bundle holding the template's init-params, then the caller's bundle,
	 * hl_key_template_name, hl_key_argument (argument as a JSON string) and hl_key_fragment_class.
	 * Any other template is opened by HybridActivity.
	 */
	@Override
	public void onOpenPage(final String name, final JSONObject argument, Bundle bundle) {
		TemplateItem item = HybridApplication.getInstance(this).getTemplateParser().getTemplate(name);
		// Example: a template whose class extends Activity fails isAssignableFrom and is opened by
		// HybridActivity.
		if (item == null || item.getClazz() == null || !Fragment.class.isAssignableFrom(item.getClazz())) {
			super.onOpenPage(name, argument, bundle);
			return;
		}
		final Bundle allBundle = new Bundle();
		// The order of putAll sets precedence: caller values override init-params, and the three
		// hl_key entries override both.
		allBundle.putAll(item.getBundle());
		if (bundle != null) {
			allBundle.putAll(bundle);
		}
		allBundle.putString("hl_key_template_name", name);
		if (argument != null) {
			allBundle.putString("hl_key_argument", argument.toString());
		}
		allBundle.putString("hl_key_fragment_class", item.getClazz().getName());
		// Fragment work is done on the UI thread; runOnUiThread runs at once when already on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCreateFragment(argument, allBundle);
			}
		});
	}

	/**
	 * Opens a fragment page. By default it is pushed into the shown Stackable fragment; subclasses
	 * may fill the bundle in and decide where it goes.
	 */
	public void onCreateFragment(JSONObject param, Bundle bundle) {
		// Only top-level fragments are searched, newest first.
		Stackable stack = findShownStackable();
		if (stack != null) {
			stack.addToStack(bundle, null);
		} else {
			// The page is dropped after this log; nothing else is done.
			Log.w(TAG, "no Stackable fragment to open " + bundle.getString("hl_key_fragment_class"));
		}
	}

	/**
	 * 在区域内返回
	 * 
	 * @param fid 区域标识: the container id (or view id) of a Stackable fragment, or the id of a
	 *            FragmentGroup; 0 or an unknown id means this activity's own back.
	 * @param pageId 返回到的页面, null for one step back
	 */
	public void back(final int fid, final String pageId) {
		// Re-posted to the main thread with the same arguments, because popping changes fragments
		// and views.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					back(fid, pageId);
				}
			});
			return;
		}
		if (fid != 0) {
			// A Stackable, nested ones included, wins over a view with the same id.
			Stackable stack = findStackable(this.fragments, fid);
			if (stack != null) {
				stack.popFromStack(pageId);
				return;
			}
			View view = findViewById(fid);
			if (view instanceof FragmentGroup) {
				((FragmentGroup) view).onBackPressed(pageId);
				return;
			}
		}
		// Reached for fid 0, or when neither a Stackable nor a FragmentGroup matches that id.
		if (pageId == null) {
			back();
		} else {
			back(pageId);
		}
	}

	private Stackable findShownStackable() {
		List<Fragment> list = this.fragments.getFragments();
		// Walks from the end, so the most recently added visible Stackable is chosen.
		for (int i = list.size() - 1; i >= 0; i--) {
			Fragment f = list.get(i);
			if (f instanceof Stackable && !f.mDetached && !f.mHidden) {
				return (Stackable) f;
			}
		}
		return null;
	}

	private static Stackable findStackable(FragmentManager fm, int id) {
		// This manager's fragments are all checked before any nested ones, so a match at an outer
		// level wins; detached Stackables are skipped.
		for (Fragment f : fm.getFragments()) {
			if (f instanceof Stackable && !f.mDetached
					&& (f.mContainerId == id || (f.mView != null && f.mView.getId() == id))) {
				return (Stackable) f;
			}
		}
		for (Fragment f : fm.getFragments()) {
			if (f.mChildFragmentManager != null) {
				Stackable r = findStackable(f.mChildFragmentManager, id);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
