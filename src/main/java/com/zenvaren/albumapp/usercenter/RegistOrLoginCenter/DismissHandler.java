/*
 * Receives what=100001 messages from DismissThread and dismisses the dialog carried in obj; other
 * codes are ignored.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler
{
	final DialogHelper helper;

	DismissHandler(DialogHelper  helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case  100001:
			{
				Dialog dialog = (Dialog)msg.obj;
				// Dismissing a dialog whose window is already gone can throw; the exception is
				// only printed.
				try
				{
				  dialog.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			
		  default:
			break;				
		}
	}
}
