/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-looper handler that hands its messages to a listener. */
public class CallbackHandler extends Handler {
    private final Listener listener;

    public CallbackHandler(Listener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onMessage(msg);
    }

    public interface Listener {
        void onMessage(Message message);
    }
}
