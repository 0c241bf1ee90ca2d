/*
 * Countdown whose ticks do nothing; when it finishes, the fragment's search restarts with the
 * current input, so KeywordWatcher starting it delays each search after typing.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.os.CountDownTimer;

class SearchDebounceTimer extends CountDownTimer {
    final SearchAddressFragment searchFragment;

    SearchDebounceTimer(SearchAddressFragment _searchFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        searchFragment = _searchFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        searchFragment.resetSearch();
    }
}
