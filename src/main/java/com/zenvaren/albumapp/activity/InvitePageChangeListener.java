/*
 * Page listener for a two-page ViewPager that shows topView on page 0 and bottomView on page 1 and
 * hides the other view. Each view is changed only when it is non-null, and any other position
 * changes nothing.
 */
package com.zenvaren.albumapp.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class InvitePageChangeListener implements ViewPager.OnPageChangeListener {
    final InviteFriendsActivity activity;

    InvitePageChangeListener(InviteFriendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // INVISIBLE keeps the hidden view's space in the layout, so switching pages does not shift
        // the views around it.
        if(position == 0) {
            if(this.activity.bottomView != null) {
                this.activity.bottomView.setVisibility(View.INVISIBLE);
            }

            if(this.activity.topView != null) {
                this.activity.topView.setVisibility(View.VISIBLE);
            }
        } else if(position == 1) {
            if(this.activity.topView != null) {
                this.activity.topView.setVisibility(View.INVISIBLE);
            }

            if(this.activity.bottomView != null) {
                this.activity.bottomView.setVisibility(View.VISIBLE);
            }
        }
    }
}
