/* Stand-in for Getui push (com.igexin.sdk, not served): replaces the push client. Registers
 * nothing: there is no client id and no message ever arrives. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {}

    public static PushManager getInstance() { return INSTANCE; }

    /** No client is registered, so the id is empty. */
    public String getClientid(Context context) { return ""; }

    /** Without a connection no feedback is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) { return false; }
}
