package com.zenvaren.albumapp.util;

import android.content.Context;
import android.widget.TextView;

/**
 * The hint shown over the voice button while a comment is recorded.
 */
class VoiceHintView extends TextView {
    VoiceHintView(Context context) {
        super(context);
    }
}
