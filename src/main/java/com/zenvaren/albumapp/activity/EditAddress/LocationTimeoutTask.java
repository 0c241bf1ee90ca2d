/*
 * Runs when a posted timeout expires. If no earlier run has timed out and the fragment's list is
 * still empty, it sets timedOut, zeroes the coordinates, fades the loading overlay and shows the
 * retry panel with code 20002 and a hint to use search. Any exception is swallowed.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.widget.FrameLayout;

import com.zenvaren.albumapp.R;

class LocationTimeoutTask implements Runnable {

    final LocationAddressFragment fragment;

    LocationTimeoutTask(LocationAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (!fragment.timedOut && (fragment.addressList == null || fragment.addressList.isEmpty())) {
                fragment.timedOut = true;
                // With both coordinates at zero, the next loadAddresses takes the location-request
                // path.
                fragment.latitude = 0.0;
                fragment.longitude = 0.0;

                if (fragment.loadingView.isShowing()) {
                    fragment.loadingView.fadeOut();
                }

                fragment.errorView.show(fragment.getActivity(), (FrameLayout) fragment.rootView.findViewById(R.id.address_list_frame_layout), 20002, "您可以通过右上角的“搜索”功能直接搜索地址", fragment);
            }
        } catch (Exception ex) {

        }
    }
}
