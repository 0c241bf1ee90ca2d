package com.qihoo.pushsdk.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.stack.PushMessageObserverImp;
import com.qihoo.pushsdk.stack.PushStackAgent;
import com.qihoo.pushsdk.term.PushTerm;
import com.qihoo.pushsdk.term.PushTermManager;

/**
 * Hosts the push stack. Each start adds the client named in the intent as a term, which binds it
 * on the push connection; its payloads go to the client's Messenger.
 */
public class PushTermService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushStackAgent agent = PushStackAgent.getInstance(this, StackConfig.getInstance());
            agent.setMessageObserver(new PushMessageObserverImp(this));
            String user = intent.getStringExtra("user");
            PushTerm term = new PushTerm(intent.getStringExtra("appId"), user, getPackageName(), user,
                    intent.getStringExtra("product"), (Messenger) intent.getParcelableExtra("messenger"));
            PushTermManager.getInstance(this).addPushTerm(term);
        }
        return START_STICKY;
    }
}
