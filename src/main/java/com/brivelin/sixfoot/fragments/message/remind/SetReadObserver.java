/*
 * Handles the server's reply to RemindActivity's mark-read call. On success it reloads the list
 * from page zero, but only if listFragment exists and is not detached. On finish it dismisses the
 * activity's loading dialog.
 */
package com.brivelin.sixfoot.fragments.message.remind;

import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class SetReadObserver extends SixfootObservable {
    final RemindActivity activity;

    SetReadObserver(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        onReadResult((NewResponseBase) data);
    }

    /**
     * 设置已读的结果
     */
    public void onReadResult(NewResponseBase responseBase) {
        if (activity.listFragment!=null&&!activity.listFragment.isDetached()){
            activity.listFragment.reloadData();
        }
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
