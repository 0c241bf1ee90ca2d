/*
 * Flips the ignore-this-version checkbox when its surrounding row is tapped. It reaches the
 * checkbox through the builder, so build must have run first.
 */
package com.e.dialog;

import android.view.View;

class IgnoreCheckboxToggleListener implements View.OnClickListener {
    final NewVersionDialog.Builder builder;

    IgnoreCheckboxToggleListener(NewVersionDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.ignoreCheckBox.isChecked()) {
            builder.ignoreCheckBox.setChecked(false);
        } else {
            builder.ignoreCheckBox.setChecked(true);
        }
    }
}
