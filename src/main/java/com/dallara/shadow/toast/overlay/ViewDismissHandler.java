/*
 * Dismisses its CustomToast on any message. The no-argument Handler constructor binds it to the
 * creating thread's Looper, where that dismiss runs.
 */
package com.dallara.shadow.toast.overlay;

import android.os.Handler;
import android.os.Message;

/**
 * view自定义消息处理器
 */
public class ViewDismissHandler extends Handler {

    public final CustomToast toast;

    public ViewDismissHandler(CustomToast toast) {
        super();

        this.toast = toast;
    }

    @Override
    public void handleMessage(Message msg) {
        // 去掉悬浮View
        toast.dismiss();
    }

}
