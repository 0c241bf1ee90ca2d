package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/** Answer of BQMM.fetchEmojisByCodeList, given on a background thread. */
public interface IFetchEmojisByCodeListCallback {

    void onSuccess(List<Emoji> emojis);

    void onError(Throwable error);
}
