package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.cache.EmojiCacheManager;
import com.ixdetec.bqmmsdk.sdk.event.EventReporter;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji SDK: joins an input (edit view, keyboard, send button) and hands what is sent to the
 * app's listener. Packages come from the emoji server whose address the setting bqmm.server.url
 * gives.
 */
public class BQMM {

    private static BQMM instance;

    private Context context;
    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private boolean sdkMode = true;
    private IBqmmSendMessageListener sendMsgListener;
    /** The emojis put into the edit view, whose codes its text may hold. */
    private final List<Emoji> inputEmojis = new ArrayList<Emoji>();

    public static synchronized BQMM getInstance() {
        if (instance == null) {
            instance = new BQMM();
        }
        return instance;
    }

    public void initConfig(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        EmojiCacheManager.initCache(this.context);
    }

    public Context getApplicationContext() {
        return context;
    }

    public static String getServerUrl() {
        return System.getProperty("bqmm.server.url", "http://bqmm.example");
    }

    public void setEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setSendButton(BQMMSendButton sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInput();
            }
        });
    }

    /** In SDK mode a big face is sent on its own; otherwise it goes into the input like an emoji. */
    public void setBQMMSDKMode(boolean sdkMode) {
        this.sdkMode = sdkMode;
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        this.sendMsgListener = listener;
    }

    /** Fills the keyboard with the downloaded packages and the server's list. */
    public void load() {
        keyboard.load();
    }

    public void destory() {
        editView = null;
        keyboard = null;
        sendMsgListener = null;
        inputEmojis.clear();
    }

    /** An emoji picked on the keyboard. */
    public void onEmojiPicked(Emoji emoji) {
        BQMMEventParam param = new BQMMEventParam();
        param.setEmojiCode(emoji.getEmoCode());
        param.setPackageId(emoji.getPackageId());
        EventReporter.recordEventWithParam(context, "clickEmoji", param);
        if (!emoji.isEmoji() && sdkMode) {
            if (sendMsgListener != null) {
                sendMsgListener.onSendFace(emoji);
            }
        } else if (editView != null) {
            inputEmojis.add(emoji);
            editView.addEmoji(emoji);
        }
    }

    /** Sends the edit view's text as a mixed message. */
    void sendInput() {
        if (editView == null || sendMsgListener == null) {
            return;
        }
        List<Object> message = BQMMMessageHelper.parseMixedMsg(editView.getText().toString(), inputEmojis);
        sendMsgListener.onSendMixedMessage(message, BQMMMessageHelper.isMixedMessage(message));
    }

    /** Looks the codes up among the downloaded emojis, off the calling thread. */
    public void fetchEmojisByCodeList(Context context, final List<String> codes,
                                      final IFetchEmojisByCodeListCallback callback) {
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                List<Emoji> emojis;
                try {
                    emojis = new EmojiDataStore(appContext).getEmojisByCodes(codes);
                } catch (RuntimeException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(emojis);
            }
        }.start();
    }
}
