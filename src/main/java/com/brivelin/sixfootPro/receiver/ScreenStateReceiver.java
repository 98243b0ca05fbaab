/*
 * Brings RecordMainActivity forward whenever this receiver gets any broadcast, without looking at
 * the intent's action.
 */
package com.brivelin.sixfootPro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.utils.LogUtils;

public class ScreenStateReceiver extends BroadcastReceiver {

    public ScreenStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("Screen  change");
        Intent i = new Intent(context, RecordMainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's non-activity context.
        // SINGLE_TOP reuses the activity if it is already on top.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }
}
