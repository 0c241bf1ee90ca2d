package com.zenvaren.albumapp.activity;

import android.os.Bundle;

import com.zenvaren.albumapp.R;

/**
 * The page that the album list's "network unavailable" bar opens: how to bring the phone back
 * online.
 */
public class UnConnectActicity extends StatAgentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_un_connect_acticity);
        setContentView(R.layout.un_connect_acticity);
    }
}
