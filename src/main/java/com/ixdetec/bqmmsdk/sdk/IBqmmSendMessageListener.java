package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/** Told what the user sends from the emoji input. */
public interface IBqmmSendMessageListener {

    /** A big face sent on its own. */
    void onSendFace(Emoji emoji);

    /**
     * The input's message: Strings and Emojis in order; isMixedMessage is true when it holds an
     * emoji.
     */
    void onSendMixedMessage(List<Object> message, boolean isMixedMessage);
}
