/*
 * Fires on the shared Timer thread and hands the hide to whichever CustomToast handler is
 * installed at that moment. It does nothing if no handler is installed.
 */
package com.dallara.shadow.toast.overlay;

import java.util.TimerTask;

public class HideTimerTask extends TimerTask {

    public final CustomToast toast;

    public HideTimerTask(CustomToast toast) {
        super();

        this.toast = toast;
    }

    @Override
    public void run() {
        // 关闭Toast View
        if (CustomToast.getHandler() != null) {
            CustomToast.getHandler().sendEmptyMessage(CustomToast.MSG_HIDE);
        }
    }

}
