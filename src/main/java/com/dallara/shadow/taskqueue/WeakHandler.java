/*
 * Forwards each non-null message to a callback that is held only through a weak reference, so
 * queued messages do not keep the callback reachable. Once the callback has been collected,
 * messages are dropped silently.
 */
package com.dallara.shadow.taskqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 此Handler使用弱引用方式持有其代理的对象
 */
public class WeakHandler extends Handler {
    public WeakReference<MessageCallback> callbackRef;

    public WeakHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callbackRef = new WeakReference(callback);
    }

    /**
     * Uses the no-argument Handler constructor, so this handler binds to the calling thread's
     * Looper.
     */
    public WeakHandler(MessageCallback callback) {
        super();
        this.callbackRef = new WeakReference(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = this.callbackRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message message);
    }
}
