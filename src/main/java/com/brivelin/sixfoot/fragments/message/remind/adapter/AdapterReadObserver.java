/*
 * Observer for a mark-read call made from the notice adapter. It casts the success payload to
 * NewResponseBase and takes no further action on success or finish. A payload of any other type
 * throws ClassCastException.
 */
package com.brivelin.sixfoot.fragments.message.remind.adapter;

import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class AdapterReadObserver extends SixfootObservable {
    final NoticeTripMessageAdapter adapter;

    AdapterReadObserver(NoticeTripMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object data) {
        onReadResult((NewResponseBase) data);
    }

    /**
     * 设置已读的结果
     */
    public void onReadResult(NewResponseBase responseBase) {

    }

    @Override
    public void onFinish() {
    }
}
