/*
 * Stand-in for the TuSDK image editor's screen (org.lasque.tusdk.impl.activity.TuFragment). The
 * stand-in editor shows no screen, so the app receives none (null) with a result.
 */
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
    public void dismissActivityWithAnim() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
