/*
 * Implements Stackable with a list of page fragments held by its child FragmentManager, all placed
 * in the FrameLayout it creates. A push hides the current top and adds the new page, and a pop
 * removes the pages above a target and shows it; each is one child transaction, and the list is
 * changed while that transaction is built. The root page is created from the arguments in
 * onCreate, and calls from other threads are re-posted to the main looper. A page id that is not
 * in the stack is handed to ActivityManager.
 */
package com.wellebex.hybrid.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellebex.hybrid.manager.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈Fragment(一个Tab区域内的页面栈)
 * 
 * Its view is a container for a stack of fragments, of which only the top one is shown. The root
 * page is an instance of the class named by the argument hl_key_fragment_class, created with these
 * same arguments and tagged with hl_key_fragment_tag. Pages below the top keep their views out of
 * the hierarchy and are paused; popping re-shows and resumes the page beneath.
 */
public class HybridStackFragment extends Fragment implements Stackable {

	private static final String TAG = "HybridStackFragment";

	/**
	 * These keys are shared with FragmentActivity.onOpenPage, which writes the class and the
	 * argument.
	 */
	private static final String KEY_FRAGMENT_CLASS = "hl_key_fragment_class";

	private static final String KEY_FRAGMENT_TAG = "hl_key_fragment_tag";

	private static final String KEY_ARGUMENT = "hl_key_argument";

	/**
	 * 栈, bottom (the root page) first
	 */
	private final List<Fragment> stack = new ArrayList<Fragment>();

	/**
	 * Id of this fragment's view, the container of the stacked pages; the same on every view
	 * re-creation.
	 */
	private final int stackContainerId = View.generateViewId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments that already hold hl_key_argument keep it; otherwise it is copied from the
		// activity intent's extras when present there.
		if (args != null && !args.containsKey(KEY_ARGUMENT)) {
			// The root page reads its page argument (e.g. locationpageid) from its arguments.
			Intent intent = getActivity().getIntent();
			Bundle extras = (intent == null) ? null : intent.getExtras();
			String argument = (extras == null) ? null : extras.getString(KEY_ARGUMENT);
			if (argument != null) {
				args.putString(KEY_ARGUMENT, argument);
			}
		}
		// Runs in onCreate, so the root page is queued in the child manager before this fragment
		// has a view; it gets its own view once the child manager follows this fragment to
		// ACTIVITY_CREATED.
		ensureRoot();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new FrameLayout each time but always with the same id, so the child manager's
		// container id stays valid after detach and attach.
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setId(this.stackContainerId);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return frame;
	}

	/**
	 * 入栈
	 * 
	 * The new page's class is savedInstanceState's hl_key_fragment_class (default: the root's
	 * class), its arguments are that bundle and its tag hl_key_fragment_tag. userToken is not
	 * used.
	 */
	@Override
	public void addToStack(final Bundle savedInstanceState, final Object userToken) {
		// Posted so the stack list and the transactions are changed only on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					addToStack(savedInstanceState, userToken);
				}
			});
			return;
		}
		// ensureRoot runs first, so a page pushed before onCreate goes above the root instead of
		// becoming the bottom.
		ensureRoot();
		// The given bundle itself becomes the new page's arguments; it is not copied.
		Bundle args = (savedInstanceState == null) ? new Bundle() : savedInstanceState;
		// Example: a bundle without a class opens another instance of the root's class, with that
		// bundle as its arguments.
		String className = args.getString(KEY_FRAGMENT_CLASS);
		if (className == null && getArguments() != null) {
			className = getArguments().getString(KEY_FRAGMENT_CLASS);
		}
		Fragment fragment = newFragment(className, args);
		if (fragment != null) {
			push(fragment, args.getString(KEY_FRAGMENT_TAG));
		}
	}

	/**
	 * 出栈
	 * 
	 * null pops the top page; with nothing beneath it, the activity is finished. A page id pops
	 * back until the page tagged with it is on top; an id not in this stack goes to the activities
	 * (ActivityManager.back(pageId)).
	 */
	@Override
	public void popFromStack(final Object userToken) {
		// Posted for the same reason as in addToStack.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					popFromStack(userToken);
				}
			});
			return;
		}
		// Example: with pages [A, B, C], null pops to index 1 (B), tag A pops to index 0, and tag
		// C is already on top, so nothing happens.
		int size = this.stack.size();
		if (userToken == null) {
			if (size > 1) {
				popTo(size - 2);
			} else if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().finish();
			}
		} else {
			String pageId = userToken.toString();
			// Searches from the top, so with duplicate tags the nearest page is used.
			for (int i = size - 1; i >= 0; i--) {
				if (pageId.equals(this.stack.get(i).getTag())) {
					if (i < size - 1) {
						popTo(i);
					}
					return;
				}
			}
			// Not activity.back(pageId): BaseFragmentActivity sends that back here.
			ActivityManager.getInstance().back(pageId);
		}
	}

	/**
	 * 栈中页面的个数
	 */
	@Override
	public int getStackSize() {
		return this.stack.size();
	}

	/**
	 * Does nothing once the stack has a page or when there are no arguments; a failed class load
	 * leaves the stack empty, so the root is tried again on the next push.
	 */
	private void ensureRoot() {
		Bundle args = getArguments();
		if (this.stack.isEmpty() && args != null) {
			Fragment root = newFragment(args.getString(KEY_FRAGMENT_CLASS), args);
			if (root != null) {
				push(root, args.getString(KEY_FRAGMENT_TAG));
			}
		}
	}

	private void push(Fragment fragment, String tag) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (!this.stack.isEmpty()) {
			// The old top is hidden before the new page is added, so it is paused and out of the
			// container first.
			transaction.hide(this.stack.get(this.stack.size() - 1));
		}
		transaction.add(this.stackContainerId, fragment, tag);
		// The list changes now, before the transaction runs, so getStackSize and later pushes
		// count the page even if the commit is deferred.
		this.stack.add(fragment);
		transaction.commit();
	}

	/**
	 * Removes the pages above index and shows the one at index; the listener hears of it as a
	 * resume of this fragment.
	 */
	private void popTo(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Pages are removed from the top down, in reverse order of pushing.
		for (int i = this.stack.size() - 1; i > index; i--) {
			transaction.remove(this.stack.remove(i));
		}
		// show puts the kept view back and resumes the page if the host is resumed.
		transaction.show(this.stack.get(index));
		transaction.runOnCommit(new Runnable() {
			@Override
			public void run() {
				// The state is checked when the op runs, since the commit may be deferred.
				if (mState == RESUMED && mListener != null) {
					mListener.onResume(HybridStackFragment.this);
				}
			}
		});
		transaction.commit();
	}

	private Fragment newFragment(String className, Bundle args) {
		if (className == null) {
			Log.e(TAG, "no " + KEY_FRAGMENT_CLASS + " in the arguments");
			return null;
		}
		try {
			// Uses this class's loader; the class needs an accessible no-arg constructor and must
			// be a Fragment, otherwise the error is logged and null returned.
			Class<?> clazz = Class.forName(className, true, getClass().getClassLoader());
			Fragment fragment = (Fragment) clazz.newInstance();
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			Log.e(TAG, "cannot create fragment " + className, e);
			return null;
		}
	}
}
