/*
 * Records a list of operations and, on commit, hands itself to its FragmentManager, which calls
 * run when the queue reaches it. run replays the list in order against the manager, so each
 * operation sees the effects of the earlier ones. A transaction can be committed only once, and
 * adding operations after commit fails.
 */
package com.wellebex.hybrid.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment事务
 * 
 * Operations run in the order they were added when the transaction is committed (see
 * {@link FragmentManager} for when that is). There is no back stack: stacking pages is done by
 * {@link HybridStackFragment}.
 */
public class FragmentTransaction {

	/**
	 * OP_RUN has no case of its own in run; the default branch handles it.
	 */
	private static final int OP_ADD = 1;

	private static final int OP_REPLACE = 2;

	private static final int OP_REMOVE = 3;

	private static final int OP_HIDE = 4;

	private static final int OP_SHOW = 5;

	private static final int OP_DETACH = 6;

	private static final int OP_ATTACH = 7;

	private static final int OP_RUN = 8;

	/**
	 * One recorded operation; fields not used by cmd hold 0 or null, and runnable is set only for
	 * OP_RUN.
	 */
	private static final class Op {

		final int cmd;

		final Fragment fragment;

		final int containerId;

		final String tag;

		final Runnable runnable;

		Op(int cmd, Fragment fragment, int containerId, String tag, Runnable runnable) {
			this.cmd = cmd;
			this.fragment = fragment;
			this.containerId = containerId;
			this.tag = tag;
			this.runnable = runnable;
		}
	}

	private final FragmentManager manager;

	private final List<Op> ops = new ArrayList<Op>();

	private int enterAnimation = 0;

	private int exitAnimation = 0;

	/**
	 * Set by commit; guards against a second commit and against addOp calls made afterwards.
	 */
	private boolean committed = false;

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	/**
	 * The animations are kept with the transaction, but views are switched at once without
	 * playing them.
	 */
	public FragmentTransaction setCustomAnimations(int enter, int exit) {
		this.enterAnimation = enter;
		this.exitAnimation = exit;
		return this;
	}

	/**
	 * 添加Fragment到容器
	 */
	public FragmentTransaction add(int containerId, Fragment fragment) {
		return add(containerId, fragment, null);
	}

	public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
		return addOp(OP_ADD, fragment, containerId, tag);
	}

	/**
	 * Removes the attached fragments in the container, then adds the fragment if it is not
	 * already added. A detached fragment is left as it is.
	 */
	public FragmentTransaction replace(int containerId, Fragment fragment) {
		return replace(containerId, fragment, null);
	}

	public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
		return addOp(OP_REPLACE, fragment, containerId, tag);
	}

	/**
	 * Destroys the fragment's view and the fragment itself.
	 */
	public FragmentTransaction remove(Fragment fragment) {
		return addOp(OP_REMOVE, fragment, 0, null);
	}

	/**
	 * Pauses the fragment and takes its view out of the hierarchy; the view is kept for show.
	 */
	public FragmentTransaction hide(Fragment fragment) {
		return addOp(OP_HIDE, fragment, 0, null);
	}

	/**
	 * Puts a hidden fragment's view back at the top of its container and resumes it with the host.
	 */
	public FragmentTransaction show(Fragment fragment) {
		return addOp(OP_SHOW, fragment, 0, null);
	}

	/**
	 * Destroys the fragment's view; the fragment itself and its state are kept.
	 */
	public FragmentTransaction detach(Fragment fragment) {
		return addOp(OP_DETACH, fragment, 0, null);
	}

	/**
	 * Re-creates the view of a detached fragment.
	 */
	public FragmentTransaction attach(Fragment fragment) {
		return addOp(OP_ATTACH, fragment, 0, null);
	}

	/**
	 * Runs the action after the operations added before it.
	 */
	FragmentTransaction runOnCommit(Runnable action) {
		// Package-private; lets code run after the earlier operations have changed fragment
		// states, as HybridStackFragment does to notify its listener after a pop.
		this.ops.add(new Op(OP_RUN, null, 0, null, action));
		return this;
	}

	/**
	 * 提交事务
	 */
	public void commit() {
		if (this.committed) {
			throw new IllegalStateException("commit already called");
		}
		// Flagged before enqueue, which may run the transaction at once.
		this.committed = true;
		this.manager.enqueue(this);
	}

	private FragmentTransaction addOp(int cmd, Fragment fragment, int containerId, String tag) {
		// A null fragment fails here rather than later, when run executes the operation.
		if (fragment == null) {
			throw new IllegalArgumentException("fragment is null");
		}
		if (this.committed) {
			throw new IllegalStateException("commit already called");
		}
		this.ops.add(new Op(cmd, fragment, containerId, tag, null));
		return this;
	}

	void run() {
		// Each op calls into the manager right away, so one transaction can move a fragment more
		// than once, e.g. hide and then show.
		for (Op op : this.ops) {
			switch (op.cmd) {
				case OP_ADD:
					this.manager.addFragment(op.fragment, op.containerId, op.tag);
					break;
				case OP_REPLACE:
					this.manager.replaceFragment(op.fragment, op.containerId, op.tag);
					break;
				case OP_REMOVE:
					this.manager.removeFragment(op.fragment);
					break;
				case OP_HIDE:
					this.manager.hideFragment(op.fragment);
					break;
				case OP_SHOW:
					this.manager.showFragment(op.fragment);
					break;
				case OP_DETACH:
					this.manager.detachFragment(op.fragment);
					break;
				case OP_ATTACH:
					this.manager.attachFragment(op.fragment);
					break;
				default:
					// Reached only for OP_RUN ops.
					op.runnable.run();
					break;
			}
		}
	}
}
