/*
 * Click handler that opens the software information page in a browser via LoginMainActivity's
 * static openUrlInBrowser helper, ignoring the clicked view.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.view.View;

class SoftwareLinkListener implements View.OnClickListener {
	final LoginMainActivity activity;
	
	SoftwareLinkListener(LoginMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		LoginMainActivity.openUrlInBrowser(activity, "http://app-site.example/html/software.html");
	}
}
