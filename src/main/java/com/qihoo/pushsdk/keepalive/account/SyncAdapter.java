/*
 * Receives the platform's sync calls for the push account and does no syncing: onPerformSync only
 * logs. The marker helpers neither read nor store any value.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.qihoo.pushsdk.log.Logger;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "SyncAdapter";
    private static final boolean NOTIFY_AUTH_FAILURE = true;

    private final Context mContext;

    private final AccountManager mAccountManager;

    /**
     * Constructor. Obtains the account manager for later use.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        // Fetched once at construction and reused for the adapter's life.
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Called by the system for a sync of this account; only logs the call.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
            final SyncResult syncResult) {
        // Nothing is written to syncResult, so no error is reported and the sync ends as if it
        // succeeded with no changes.
        Logger.log(TAG, "onPerformSync");
    }

    private static final String SYNC_MARKER_KEY = "com.example.android.samplesync.marker";

    /**
     * Parses the fixed string "0", so every account gets marker 0.
     */
    private long getServerSyncMarker(Account account) {
        String markerString = "0";
        return Long.valueOf(markerString).longValue();
    }

    private void setServerSyncMarker(Account account, long marker) {
    }
}
