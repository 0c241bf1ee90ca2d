/*
 * Enables or disables the activity's publish button as the photo list changes. The base activity
 * calls these hooks after it adds or removes a photo.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import com.zenvaren.albumapp.R;

class PublishButtonStateListener implements ModifyTempPhotoBaseActivity.ListChangeListener {
    final ModifyTempPhotoInfoActivity activity;

    PublishButtonStateListener(ModifyTempPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotosEmpty() {
        if (activity.photoList.size() == 0) {
            activity.nextStepButton.setBackgroundResource(R.drawable.nextbtn_disable_selector);
            activity.nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void onPhotosAdded() {
        // Only the step from zero to one photo restores the button; a later add, which gives size
        // 2, leaves it untouched.
        if (activity.photoList.size() == 1) {
            activity.nextStepButton.setBackgroundResource(0);
            activity.nextStepButton.setEnabled(true);
        }
    }
}
