package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The send button of the emoji input; BQMM.setSendButton makes it send the edit view's message. */
public class BQMMSendButton extends TextView {

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
