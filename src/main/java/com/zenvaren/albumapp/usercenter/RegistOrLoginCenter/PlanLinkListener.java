/*
 * Click handler that opens the plan page in a browser through LoginMainActivity's static
 * openUrlInBrowser helper.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.view.View;

class PlanLinkListener implements View.OnClickListener {
	final LoginMainActivity activity;
	
	PlanLinkListener(LoginMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		LoginMainActivity.openUrlInBrowser(activity, "http://app-site.example/html/plan.html");
	}
}
