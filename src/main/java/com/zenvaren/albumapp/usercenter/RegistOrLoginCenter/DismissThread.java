/*
 * Background thread that waits delayTime milliseconds, then hands the dialog to the helper's
 * handler so the dismissal runs on that handler's thread and not here.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.app.Dialog;
import android.os.Message;

class DismissThread extends Thread 
{
	final DialogHelper helper;
	final int  delayTime;
	final Dialog dialog;
	
	DismissThread(DialogHelper helper, int delayTime, Dialog dialog)
	{
		this.helper    = helper;
		this.delayTime = delayTime;
		this.dialog    = dialog;
	}
	
	
	public void run() 
	{
		try
		{
		  // If the thread is interrupted during the sleep, no message is sent and the dialog stays
		  // open.
		  sleep(delayTime);	

		  Message  message = new Message();
		  message.what     = 100001;
		  message.obj      = dialog;
		  
		  helper.handler.sendMessage(message);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}	
};
