/*
 * Shows a fixed page by inflating picture3_fragment into the container without attaching it; the
 * fragment manager attaches the returned view itself.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaren.albumapp.R;

public class Picture3Fragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.picture3_fragment, container, false);
    }

}
