/*
 * Carries a toast request's context, text and duration so the request can be posted to the main
 * Looper and shown there through ToastUtil.showNow.
 */
package com.dallara.shadow.toast;

import android.content.Context;

/**
 * 在主线程上执行 toast 显示
 **/
public final class ShowToastTask implements Runnable {
    public final Context context;
    public final String text;
    public final int duration;

    public ShowToastTask(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastUtil.showNow(context, text, duration);
    }
}
