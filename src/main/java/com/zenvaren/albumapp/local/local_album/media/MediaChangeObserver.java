/*
 * Batches content change notifications. Each changed URI is added to a set and a delayed message
 * is posted to a shared static handler, which later calls dispatchPending. That call reports each
 * pending URI and then one batch-flushed event. Subclasses override onUriChanged and
 * onBatchFlushed, and the set drops duplicate URIs within a batch.
 */
package com.zenvaren.albumapp.local.local_album.media;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

public class MediaChangeObserver extends ContentObserver {

	/**
	 * Static and created at class initialization, so it binds to the Looper of the thread that
	 * first uses this class and serves every observer.
	 */
	private static Handler handler = new ObserverHandler();

    private long lastChangeTime = 0;
    
    private int delayMillis = 0;

    private UriSet pendingUris = new UriSet();
    
    public MediaChangeObserver(int delayMillis) {
        super(handler);
        this.delayMillis = delayMillis;
    }
    
	public void dispatchPending() {
	    if (!pendingUris.isEmpty()) {
	        Iterator<Uri> iterator = pendingUris.iterator();
	        while (iterator.hasNext()) {
	            onUriChanged(iterator.next());
	        }
	        
	        pendingUris.clear();
            onBatchFlushed();
	    }
	}
	
	public void onUriChanged(Uri uri) {
	    // No-op
	}
	
	public void onBatchFlushed() {
	    // No-op
	}
	
    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Each notification posts its own message without removing earlier ones. The first to run
        // flushes the whole set and later ones find it empty, so three changes within the delay
        // give one batch.
        pendingUris.add(uri);
        // Changes are collected and flushed together after the delay
        Message msg = handler.obtainMessage(10000, this);
        handler.sendMessageDelayed(msg, delayMillis);
        super.onChange(selfChange, uri);
    }
    
    private static class UriSet extends HashSet<Uri> {
    }

}
