/*
 * Registers one account named "push" of the SDK's own account type and turns on automatic and
 * periodic sync for it, so the platform keeps syncing it on a schedule. addPushAccount returns
 * true only when every step ran; a null context or any exception gives false.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.pushsdk.log.Logger;

public class AccountHelper {
    private static final String TAG = "AccountHelper";
    public static final String ACCOUNT_TYPE = "com.qihoo.pushsdk.accounts";
    private static String username = "push";
    private static final long PERIODIC_SYNC = 300L;

    /**
     * Add account
     */
    public static boolean addPushAccount(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                // Master sync is a device-wide switch; it is turned on only when it is currently
                // off.
                if (!ContentResolver.getMasterSyncAutomatically()) {
                    ContentResolver.setMasterSyncAutomatically(true);
                    Logger.log(TAG, "setMasterSyncAutomatically true");
                }
                // Create account, if it's missing. (Either first run, or user
                // has deleted account.)
                Account account = new Account(username, ACCOUNT_TYPE);
                AccountManager accountManager = AccountManager.get(context);
                // The lookup ignores case, so an existing account named "Push" counts as present
                // and no second one is added.
                if (!isPushAccountExist(accountManager, username)) {
                    // The username is also stored as the password, with no extra user data.
                    accountManager.addAccountExplicitly(account, username, null);
                    Logger.log(TAG, String.format("addAccountExplicitly account:%s,username:%s", account, username));
                }
                // Turn on periodic syncing
                ContentResolver.setSyncAutomatically(account, "com.qihoo.pushsdk.accounts.syncprovider", true);
                Bundle bundle = new Bundle();
                // The period is in seconds, so 300 asks for a sync every five minutes; calling
                // again with the same account, authority and empty extras updates the existing
                // periodic sync instead of adding another.
                ContentResolver.addPeriodicSync(account, "com.qihoo.pushsdk.accounts.syncprovider", bundle, PERIODIC_SYNC);
                result = true;
            } catch (Exception e) {
                Logger.log(TAG, e.getLocalizedMessage(), e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns false at once for a null manager or an empty name, which addPushAccount treats as a
     * missing account.
     */
    private static boolean isPushAccountExist(AccountManager accountManager, String accountName) {
        if (accountManager == null || TextUtils.isEmpty(accountName)) {
            return false;
        }
        Account[] accountArr = accountManager.getAccountsByType(AccountHelper.ACCOUNT_TYPE);
        if (accountArr != null) {
            for (Account account : accountArr) {
                if (account != null) {
                    if (accountName.equalsIgnoreCase(account.name))
                        return true;
                }
            }
        }
        return false;
    }

}
