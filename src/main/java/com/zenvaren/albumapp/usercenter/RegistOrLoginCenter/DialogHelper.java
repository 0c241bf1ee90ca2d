/*
 * Dismisses a dialog after a delay. A DismissThread sleeps, then posts the dialog to this helper's
 * DismissHandler, which dismisses it on the handler's thread.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.app.Dialog;
import android.os.Handler;

// 延时关闭对话框
public class DialogHelper
{
	/**
	 * The default Handler constructor binds to the creating thread's looper, so the helper has to
	 * be created on the UI thread.
	 */
	Handler handler = new DismissHandler(this);
	
	
	public void dismissAfterDelay( Dialog dialog, int delayTime) 
	{
		if ( dialog != null )
		{
		  new DismissThread( this, delayTime, dialog  ).start();
		}
	}
	
}
