/*
 * Single-method callback; CheckCancelListener implements it to undo update state when the user
 * cancels.
 */
package com.e.callback;

public interface CancelListener
{
	/**
	 * 用户取消
	 */
	public abstract void onCancelled();
}
