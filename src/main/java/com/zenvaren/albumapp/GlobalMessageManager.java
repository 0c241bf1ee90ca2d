/*
 * Delivers small int-and-string messages, or bridged intents, to every live Listener through one
 * receiver. That receiver is registered for two actions with both the local broadcast manager and
 * the application context, the latter behind a permission. sendMessage packs what, param1 and
 * param2 into an intent and sends it locally or app-wide. The receiver hands each intent back to
 * dispatchIntent, which calls the listeners. Listeners add themselves on construction and are held
 * weakly, so they drop out once nothing else references them.
 */
package com.zenvaren.albumapp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class GlobalMessageManager {

    /**
     * Stays false until registerReceivers has run; broadcast drops every intent while it is false.
     */
    private boolean registered = false;

    private BroadcastReceiver receiver = new GlobalMessageReceiver(this);

    private LocalBroadcastManager localBroadcastManager;

    private static GlobalMessageManager instance;

    /**
     * A signature permission, so only this app's own processes can send to the app-wide receiver.
     */
    private static final String MESSAGE_PERMISSION = "com.zenvaren.albumapp.permission.GLOBAL_MESSAGE";

    /**
     * Weak keys with null values act as a set of listeners; every access locks on the map itself.
     */
    private WeakHashMap<GlobalMessageManager.Listener, Object> listeners =
            new WeakHashMap<GlobalMessageManager.Listener, Object>();

    GlobalMessageManager() {

    }

    public static GlobalMessageManager getInstance() {
        if (instance == null) {
            instance = new GlobalMessageManager();
            instance.init();
        }
        return instance;
    }

    private void broadcast(Intent intent, boolean needRemote) {
        if (registered && intent != null) {
            if (needRemote) {

                AlbumApplication.getInstance().sendBroadcast(intent, MESSAGE_PERMISSION);
            } else {

                // A local message is skipped when no listener is alive, while an app-wide one is
                // always sent.
                if (listenerCount() > 0) {
                    getLocalBroadcastManager().sendBroadcast(intent);
                }
            }
        }
    }

    private int listenerCount() {
        int size = 0;
        synchronized (listeners) {
            size = listeners.size();
        }
        return size;
    }

    private LocalBroadcastManager getLocalBroadcastManager() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance().getBaseContext());
        }
        return localBroadcastManager;
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GolbalMessageManager.common.action");
        intentFilter.addAction("GolbalMessageManager.bridge.action");

        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
        // The app-wide registration accepts broadcasts only from senders holding the same
        // permission that remote sending requires of receivers.
        AlbumApplication.getInstance().registerReceiver(receiver, intentFilter, MESSAGE_PERMISSION, null);

        registered = true;
    }

    public void sendMessage(int what, int param1, String param2) {
        sendMessage(what, param1, param2, false);
    }

    public void sendMessage(int what, int param1, String param2, boolean remote) {
        Intent intent = new Intent();
        intent.setAction("GolbalMessageManager.common.action");
        intent.putExtra("what", what);
        intent.putExtra("param1", param1);
        intent.putExtra("param2", param2);

        broadcast(intent, remote);
    }

    /**
     * An intent without extras is ignored. Listeners are copied out under the lock and called
     * after it is released, so a callback that creates a new Listener adds to the map without
     * disturbing the iteration. Missing int extras read as 0.
     */
    final void dispatchIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ArrayList<GlobalMessageManager.Listener> tempListeners = new ArrayList<GlobalMessageManager.Listener>();
            synchronized (listeners) {
                for (Listener key : listeners.keySet()) {
                    if (key != null) {
                        tempListeners.add(key);
                    }
                }
            }

            if ("GolbalMessageManager.common.action".equalsIgnoreCase(intent.getAction())) {

                for (Listener listener : tempListeners) {
                    if (listener != null) {
                        listener.onMessage(bundle.getInt("what"),
                                bundle.getInt("param1"),
                                bundle.getString("param2"));
                    }
                }
            } else if ("GolbalMessageManager.bridge.action".equalsIgnoreCase(intent.getAction())) {

                // A bridged intent takes its real action from an extra; when the boolean extra is
                // set, its extras are cleared before listeners see it.
                intent.setAction(bundle.getString("_#@$bridge_actio"));

                if (bundle.getBoolean("_#@$bridge_new")) {
                    intent.replaceExtras((Bundle) null);
                }

                for (Listener listener : tempListeners) {
                    if (listener != null) {
                        listener.onBridgeMessage(intent);
                    }
                }
            }
        }
    }

    public void init() {
        if (!registered) {
            registerReceivers();
        }
    }

    /**
     * Each subclass instance registers itself in the constructor and leaves the map only when
     * garbage collected. Both callbacks do nothing by default.
     */
    public static class Listener {

        protected Listener() {
            synchronized (GlobalMessageManager.getInstance().listeners) {
                GlobalMessageManager.getInstance().listeners.put(this, null);
            }
        }

        public void onMessage(int what, int param1, String param2) {

        }

        public void onBridgeMessage(Intent intent) {

        }
    }
}
