/*
 * Keeps the ordered list of added fragments and one target state for all of them, and on every
 * change walks each fragment one state at a time toward that target, calling its hooks and
 * dispatching the same steps to its child manager. FragmentTransaction queues work here through
 * enqueue; execPendingActions drains the queue only when no callback is in progress, tracked by
 * the busy counter, so a transaction committed from inside a hook waits until the outer walk ends.
 * Views go into containers found in the activity or, for a child manager, in the parent fragment's
 * view. Their hierarchy state is saved on destroy and restored on re-creation.
 */
package com.wellebex.hybrid.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment管理器
 * 
 * Holds the fragments of one FragmentActivity, or the fragments nested in one Fragment, and moves
 * them through their lifecycle as the host's state changes. Transactions committed on the main
 * thread run at once; a commit made while the manager is busy (inside a fragment callback it is
 * driving) runs as soon as that work is done; a commit from another thread is posted to the main
 * looper.
 */
public class FragmentManager {

	private static final String TAG = "FragmentManager";

	/**
	 * Exactly one of activity and parent is set, by the constructor used; it decides where
	 * containers are looked up and which activity fragments get.
	 */
	private final FragmentActivity activity;

	private final Fragment parent;

	/**
	 * 已添加的Fragment(包括detach和hide的),按添加顺序
	 */
	private final List<Fragment> added = new ArrayList<Fragment>();

	/**
	 * Committed transactions waiting to run, oldest first.
	 */
	private final List<FragmentTransaction> pending = new ArrayList<FragmentTransaction>();

	/**
	 * Target state for every fragment; the host sets it through dispatchState.
	 */
	private int state;

	/**
	 * Nesting depth of dispatchState, moveToState and execPendingActions; while it is above 0, new
	 * transactions are only queued.
	 */
	private int busy = 0;

	/**
	 * Created on the first commit from another thread and reused afterwards.
	 */
	private Handler handler;

	FragmentManager(FragmentActivity activity) {
		this.activity = activity;
		this.parent = null;
		this.state = Fragment.INITIALIZING;
	}

	FragmentManager(Fragment parent) {
		this.activity = null;
		this.parent = parent;
		// Created inside the parent's onCreate, this starts at INITIALIZING because the parent's
		// mState becomes CREATED only afterwards; the dispatchState that follows that step brings
		// the nested fragments up.
		this.state = parent.mState;
	}

	/**
	 * 开始一个事务
	 */
	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	/**
	 * The newest fragment of this manager with that tag; if there is none, the fragments nested in
	 * them are searched too.
	 */
	public Fragment findFragmentByTag(String tag) {
		if (tag == null) {
			return null;
		}
		// Two passes: own fragments first, newest first, then nested ones, so a direct match beats
		// a nested one.
		for (int i = this.added.size() - 1; i >= 0; i--) {
			Fragment f = this.added.get(i);
			if (tag.equals(f.mTag)) {
				return f;
			}
		}
		for (int i = this.added.size() - 1; i >= 0; i--) {
			Fragment f = this.added.get(i);
			if (f.mChildFragmentManager != null) {
				Fragment r = f.mChildFragmentManager.findFragmentByTag(tag);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * A copy of the added fragments, oldest first.
	 */
	List<Fragment> getFragments() {
		// A copy, so callers can add or remove fragments while iterating it.
		return new ArrayList<Fragment>(this.added);
	}

	FragmentActivity getHost() {
		// A child manager hands out its parent's activity, which is null while the parent is
		// unattached.
		return (this.parent != null) ? this.parent.mActivity : this.activity;
	}

	// ------------------------------------------------------------------ transactions

	void enqueue(final FragmentTransaction transaction) {
		// On the main thread the transaction runs at once unless the manager is busy; from other
		// threads it is posted, so pending is only touched on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			this.pending.add(transaction);
			execPendingActions();
		} else {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					FragmentManager.this.pending.add(transaction);
					execPendingActions();
				}
			});
		}
	}

	private Handler getHandler() {
		// Synchronized because other threads reach it, so only one handler is made.
		synchronized (this) {
			if (this.handler == null) {
				this.handler = new Handler(Looper.getMainLooper());
			}
			return this.handler;
		}
	}

	/**
	 * Runs the queued transactions unless this manager is already busy; the busy caller runs them
	 * when it is done.
	 */
	void execPendingActions() {
		// A nested call returns at once; the caller that raised busy drains the queue when it
		// finishes.
		if (this.busy > 0) {
			return;
		}
		this.busy++;
		try {
			// remove(0) in a while loop also runs transactions queued by the ones being run, in
			// commit order.
			while (!this.pending.isEmpty()) {
				this.pending.remove(0).run();
			}
		} finally {
			this.busy--;
		}
	}

	void addFragment(Fragment f, int containerId, String tag) {
		// Adding twice, or to a second manager, fails; a removed fragment has its manager reset to
		// null and can be added again.
		if (this.added.contains(f)) {
			throw new IllegalStateException("Fragment already added: " + f);
		}
		if (f.mFragmentManager != null && f.mFragmentManager != this) {
			throw new IllegalStateException("Fragment " + f + " belongs to another FragmentManager");
		}
		f.mFragmentManager = this;
		f.mContainerId = containerId;
		// A null tag keeps whatever tag the fragment already has.
		if (tag != null) {
			f.mTag = tag;
		}
		f.mAdded = true;
		f.mDetached = false;
		f.mHidden = false;
		this.added.add(f);
		// Brings the new fragment straight to the manager's state, e.g. all the way to RESUMED in
		// a resumed activity.
		moveToExpectedState(f);
	}

	/**
	 * Removes every attached fragment in the container except f, then adds f if it is not added
	 * yet. A detached fragment in that container stays (as in support-v4), and so does the state of
	 * an already added f.
	 */
	void replaceFragment(Fragment f, int containerId, String tag) {
		// Iterates a copy because removeFragment shrinks added.
		for (Fragment old : getFragments()) {
			if (old != f && old.mContainerId == containerId && !old.mDetached) {
				removeFragment(old);
			}
		}
		if (this.added.contains(f)) {
			// An existing view stays where it is, so the new container id is taken only while
			// there is no view.
			if (f.mView == null) {
				f.mContainerId = containerId;
			}
			if (tag != null) {
				f.mTag = tag;
			}
		} else {
			addFragment(f, containerId, tag);
		}
	}

	void removeFragment(Fragment f) {
		// Fragments not in this manager are ignored.
		if (!this.added.remove(f)) {
			return;
		}
		f.mAdded = false;
		// The fragment is taken all the way down (pause, view, destroy, detach) and only then are
		// its flags and manager reset, so it can be added again.
		moveToState(f, Fragment.INITIALIZING);
		f.mDetached = false;
		f.mHidden = false;
		f.mContainerId = 0;
		f.mFragmentManager = null;
	}

	void detachFragment(Fragment f) {
		// A second detach does nothing.
		if (this.added.contains(f) && !f.mDetached) {
			f.mDetached = true;
			moveToExpectedState(f);
		}
	}

	void attachFragment(Fragment f) {
		if (!this.added.contains(f)) {
			// Logged and ignored rather than thrown.
			Log.w(TAG, "attach: " + f + " is not added");
			return;
		}
		if (f.mDetached) {
			f.mDetached = false;
			moveToExpectedState(f);
		}
	}

	/**
	 * Pauses the fragment and takes its view out of the container, keeping the view.
	 */
	void hideFragment(Fragment f) {
		if (this.added.contains(f) && !f.mHidden) {
			// The order matters: moveToExpectedState pauses the fragment first and keeps its view
			// because one exists, then the view leaves the container.
			f.mHidden = true;
			moveToExpectedState(f);
			removeFromParent(f.mView);
		}
	}

	/**
	 * Puts the kept view back into the container (or creates one) and brings the fragment to the
	 * manager's state.
	 */
	void showFragment(Fragment f) {
		if (this.added.contains(f) && f.mHidden) {
			f.mHidden = false;
			// The getParent check keeps a view from being added twice; addView puts it after the
			// container's other children.
			if (f.mView != null && f.mContainer != null && f.mView.getParent() == null) {
				f.mContainer.addView(f.mView);
			}
			// With no view, this step creates one, and performCreateView places it because mHidden
			// is already false.
			moveToExpectedState(f);
		}
	}

	// ------------------------------------------------------------------ state

	/**
	 * Moves every fragment to the new state of the host.
	 */
	void dispatchState(int newState) {
		// busy is raised while fragments are walked from a copy, so transactions committed from
		// their hooks wait and run in execPendingActions afterwards.
		this.state = newState;
		this.busy++;
		try {
			for (Fragment f : getFragments()) {
				moveToExpectedState(f);
			}
		} finally {
			this.busy--;
		}
		execPendingActions();
	}

	int getState() {
		return this.state;
	}

	private void moveToExpectedState(Fragment f) {
		// Example: in a RESUMED manager, a detached fragment goes to CREATED and loses its view,
		// while a hidden one that has a view stops at ACTIVITY_CREATED, paused.
		int target = this.state;
		if (!f.mAdded) {
			target = Fragment.INITIALIZING;
		} else if (f.mDetached) {
			target = Math.min(target, Fragment.CREATED);
		} else if (f.mHidden) {
			// A hidden fragment keeps the view it has but never gets a new one.
			target = Math.min(target, (f.mView != null) ? Fragment.ACTIVITY_CREATED : Fragment.CREATED);
		}
		moveToState(f, target);
	}

	private void moveToState(Fragment f, int target) {
		this.busy++;
		try {
			// Upward, one step per pass, with the child manager following right after each step,
			// so nested fragments are created, get views and resume after their parent.
			while (f.mState < target) {
				switch (f.mState) {
					case Fragment.INITIALIZING:
						// mActivity is set before onAttach so getActivity works inside onAttach
						// and onCreate.
						f.mActivity = getHost();
						f.onAttach(f.mActivity);
						f.onCreate(null);
						f.mState = Fragment.CREATED;
						break;
					case Fragment.CREATED:
						performCreateView(f);
						f.mState = Fragment.ACTIVITY_CREATED;
						break;
					default:
						f.onResume();
						f.mState = Fragment.RESUMED;
						break;
				}
				if (f.mChildFragmentManager != null) {
					f.mChildFragmentManager.dispatchState(f.mState);
				}
			}
			// Downward, the children go first at each step, so they pause, lose their views and
			// are destroyed before their parent.
			while (f.mState > target) {
				switch (f.mState) {
					case Fragment.RESUMED:
						dispatchChild(f, Fragment.ACTIVITY_CREATED);
						f.onPause();
						f.mState = Fragment.ACTIVITY_CREATED;
						break;
					case Fragment.ACTIVITY_CREATED:
						dispatchChild(f, Fragment.CREATED);
						performDestroyView(f);
						f.mState = Fragment.CREATED;
						break;
					default:
						dispatchChild(f, Fragment.INITIALIZING);
						f.onDestroy();
						f.onDetach();
						f.mActivity = null;
						f.mState = Fragment.INITIALIZING;
						break;
				}
			}
		} finally {
			this.busy--;
		}
	}

	private void dispatchChild(Fragment f, int newState) {
		if (f.mChildFragmentManager != null) {
			f.mChildFragmentManager.dispatchState(newState);
		}
	}

	private void performCreateView(Fragment f) {
		ViewGroup container = null;
		// Container id 0 means no container; any other id must resolve to a ViewGroup, or view
		// creation throws.
		if (f.mContainerId != 0) {
			container = findContainer(f.mContainerId);
			if (container == null) {
				throw new IllegalArgumentException("No view found for id 0x"
						+ Integer.toHexString(f.mContainerId) + " for fragment " + f);
			}
		}
		f.mContainer = container;
		LayoutInflater inflater = f.mActivity.getLayoutInflater();
		View view = f.onCreateView(inflater, container, null);
		f.mView = view;
		if (view != null) {
			if (container != null && !f.mHidden) {
				// Taken out of any old parent first, because adding a view that already has a
				// parent throws.
				removeFromParent(view);
				container.addView(view);
			}
			f.onViewCreated(view, null);
		}
		// onActivityCreated is called even for a fragment without a view.
		f.onActivityCreated(null);
		if (view != null && f.mSavedViewState != null) {
			try {
				// Restored after the hooks, so the saved state from the previous view overrides
				// what the hooks set.
				view.restoreHierarchyState(f.mSavedViewState);
			} catch (RuntimeException e) {
				Log.w(TAG, "view state of " + f + " not restored", e);
			}
		}
		// Cleared so that the saved state is used only once.
		f.mSavedViewState = null;
	}

	private void performDestroyView(Fragment f) {
		if (f.mView != null) {
			SparseArray<Parcelable> viewState = new SparseArray<Parcelable>();
			try {
				// Saved before onDestroyView, while the view is still intact.
				f.mView.saveHierarchyState(viewState);
				f.mSavedViewState = viewState;
			} catch (RuntimeException e) {
				f.mSavedViewState = null;
			}
		}
		f.onDestroyView();
		removeFromParent(f.mView);
		f.mView = null;
		f.mContainer = null;
	}

	private ViewGroup findContainer(int id) {
		View view = null;
		// A child manager searches only its parent's view; while the parent has none, no container
		// is found.
		if (this.parent != null) {
			if (this.parent.mView != null) {
				view = this.parent.mView.findViewById(id);
			}
		} else if (this.activity != null) {
			view = this.activity.findViewById(id);
		}
		// A view with that id that is not a ViewGroup counts as missing.
		return (view instanceof ViewGroup) ? (ViewGroup) view : null;
	}

	private static void removeFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
