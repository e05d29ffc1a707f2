/*
 * Immutable pair of a listener's return value and whether handling goes on after it.
 */
package com.wellebex.hybrid;

/**
 * 监听器处理结果：返回值以及是否继续交给后续处理。
 *
 * @param <T> the return value's type
 */
public class ActionResult<T> {

	/**
	 * Value true; the next listener and the default handling still run.
	 */
	public static final ActionResult<Boolean> TRUE_AND_CONTINUE = new ActionResult<Boolean>(Boolean.TRUE, true);

	/**
	 * Value true; handling stops here.
	 */
	public static final ActionResult<Boolean> TRUE_AND_BREAK = new ActionResult<Boolean>(Boolean.TRUE, false);

	/**
	 * Final fields, so the shared constants can be handed out by any listener.
	 */
	private final T returnValue;

	private final boolean needContinue;

	public ActionResult(T returnValue, boolean needContinue) {
		this.returnValue = returnValue;
		this.needContinue = needContinue;
	}

	public boolean needContinue() {
		return needContinue;
	}

	public T getReturnValue() {
		return returnValue;
	}
}
