/*
 * Holds a fragment's own data (arguments, tag, listener) and the fields its FragmentManager writes
 * as it moves the fragment between states. The lifecycle methods are hooks that the manager calls
 * and subclasses override. mState climbs INITIALIZING, CREATED, ACTIVITY_CREATED, RESUMED one step
 * at a time and falls back the same way, while mAdded, mDetached and mHidden cap the state the
 * manager aims for. Accessors that need the activity throw while the fragment is unattached, and
 * the only behaviour built into the hooks is onResume telling the listener.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 框架内的Fragment(与support-v4的Fragment用法一致)
 * 
 * The lifecycle is driven by the FragmentManager that holds the fragment, which follows its
 * FragmentActivity (or, for a nested fragment, its parent fragment):
 * onAttach(Activity) → onCreate(Bundle) → onCreateView(...) → the view is added to the container,
 * so it is already in the activity's hierarchy → onViewCreated(View, Bundle) →
 * onActivityCreated(Bundle) → onResume(); then onPause() → onDestroyView() → onDestroy() →
 * onDetach(). Detaching keeps the fragment (and its fields) and destroys only its view; attaching
 * again creates a new view. savedInstanceState is always null.
 */
public class Fragment {

	/**
	 * Fragment的监听器
	 */
	public interface FragmentListener {

		/**
		 * Called from {@link Fragment#onResume()}, every time the fragment is resumed.
		 */
		void onResume(Fragment fragment);

	}

	/**
	 * States are ordered integers that the manager compares with < and > while stepping one at a
	 * time, so their order must stay as is.
	 */
	static final int INITIALIZING = 0;

	static final int CREATED = 1;

	static final int ACTIVITY_CREATED = 2;

	static final int RESUMED = 3;

	/**
	 * Current state, written only by FragmentManager.moveToState; a child manager copies it when
	 * it is created.
	 */
	int mState = INITIALIZING;

	/**
	 * Set to the manager's host just before onAttach and cleared after onDetach.
	 */
	FragmentActivity mActivity;

	FragmentManager mFragmentManager;

	/**
	 * Created on first use by getChildFragmentManager; while it is null the manager skips
	 * dispatching to children.
	 */
	FragmentManager mChildFragmentManager;

	/**
	 * 0 means no container: a view, if one is created, is never added to the hierarchy.
	 */
	int mContainerId;

	/**
	 * Container the view was added to, kept so showFragment can put a hidden view back; null while
	 * there is no view.
	 */
	ViewGroup mContainer;

	View mView;

	String mTag;

	boolean mAdded;

	/**
	 * mDetached caps the target state at CREATED, and mHidden caps it at ACTIVITY_CREATED, or at
	 * CREATED when no view exists; see FragmentManager.moveToExpectedState.
	 */
	boolean mDetached;

	boolean mHidden;

	/**
	 * View hierarchy state saved when the view is destroyed, restored once into the next view,
	 * then cleared.
	 */
	SparseArray<Parcelable> mSavedViewState;

	FragmentListener mListener;

	private Bundle mArguments;

	/**
	 * Subclasses need a public no-arg constructor too, since HybridStackFragment creates pages by
	 * reflection.
	 */
	public Fragment() {
	}

	/**
	 * 设置启动参数
	 */
	public void setArguments(Bundle args) {
		// Stored as is, so HybridStackFragment's onCreate may add entries to the caller's bundle.
		this.mArguments = args;
	}

	/**
	 * 获取启动参数
	 */
	public final Bundle getArguments() {
		return this.mArguments;
	}

	/**
	 * Null before onAttach and after onDetach.
	 */
	public final FragmentActivity getActivity() {
		return this.mActivity;
	}

	/**
	 * @throws IllegalStateException when the fragment is not attached to an activity.
	 */
	public final Resources getResources() {
		return requireActivity().getResources();
	}

	public final String getString(int resId) {
		return getResources().getString(resId);
	}

	public void startActivity(Intent intent) {
		requireActivity().startActivity(intent);
	}

	/**
	 * The view returned by onCreateView, null when there is none (before creation or after
	 * onDestroyView).
	 */
	public View getView() {
		return this.mView;
	}

	/**
	 * The tag given when the fragment was added.
	 */
	public final String getTag() {
		return this.mTag;
	}

	public void setFragmentListener(FragmentListener listener) {
		this.mListener = listener;
	}

	/**
	 * Manager of the fragments nested in this one. It follows this fragment's lifecycle, and its
	 * containers are looked up inside this fragment's view.
	 */
	FragmentManager getChildFragmentManager() {
		if (this.mChildFragmentManager == null) {
			// The child manager starts at this fragment's current state, so nested fragments added
			// later are brought up to it.
			this.mChildFragmentManager = new FragmentManager(this);
		}
		return this.mChildFragmentManager;
	}

	public void onAttach(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * Returns the fragment's view, or null for a fragment without one. The manager adds the
	 * returned view to the container itself; do not attach it here.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Called once the view from onCreateView is in the container, so activity.findViewById finds
	 * its children.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	/**
	 * 页面恢复时通知监听器
	 */
	public void onResume() {
		if (this.mListener != null) {
			this.mListener.onResume(this);
		}
	}

	public void onPause() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	private FragmentActivity requireActivity() {
		// Shared by getResources, getString and startActivity so they fail with a message naming
		// the fragment instead of a null dereference.
		if (this.mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		return this.mActivity;
	}

	@Override
	public String toString() {
		// Example output: MyPage{1a2b3c tag=home}; the identity hash tells apart fragments of the
		// same class.
		StringBuilder sb = new StringBuilder(64);
		sb.append(getClass().getSimpleName()).append('{')
				.append(Integer.toHexString(System.identityHashCode(this)));
		if (this.mTag != null) {
			sb.append(" tag=").append(this.mTag);
		}
		return sb.append('}').toString();
	}
}
