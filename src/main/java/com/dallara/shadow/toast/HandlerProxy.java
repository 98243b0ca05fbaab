/*
 * Wraps an existing Handler so that messages dispatched through the proxy reach the target, while
 * any Exception thrown during the target's dispatch is caught and discarded.
 */
package com.dallara.shadow.toast;

import android.os.Handler;
import android.os.Message;

public class HandlerProxy extends Handler {

    public Handler target;

    public HandlerProxy(Handler target) {
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        target.handleMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            target.dispatchMessage(msg);
        } catch (Exception ignored) {
        }
    }
}
