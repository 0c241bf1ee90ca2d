/*
 * Flips the stored setting.tiyan flag and updates the activity's check icon to match.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.view.View;

import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.R;

class TrialToggleListener implements View.OnClickListener {
	final LoginMainActivity activity;
	
	TrialToggleListener(LoginMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// An absent value reads as 1, so the first click stores 0 and shows the unchecked icon;
		// any positive value counts as on.
		long istiyan = PropertyTable.getDefault()
				.getLong("setting.tiyan", 1L);
		if (istiyan > 0) {
			PropertyTable.getDefault().putLong("setting.tiyan", 0L);
			activity.tiyanCheckIcon.setImageResource(R.drawable.btn_uncheck);
		} else {
			PropertyTable.getDefault().putLong("setting.tiyan", 1L);
			activity.tiyanCheckIcon.setImageResource(R.drawable.btn_check);
		}
	}
}
