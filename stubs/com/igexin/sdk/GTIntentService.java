/* Stand-in for Getui push (com.igexin.sdk, not served): replaces the push client. Registers
 * nothing: there is no client id and no message ever arrives. */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/** Receives the push client's callbacks; the stand-in client sends none. */
public abstract class GTIntentService extends IntentService {
    public GTIntentService() { super("GTIntentService"); }

    @Override
    protected void onHandleIntent(Intent intent) {}

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);
}
