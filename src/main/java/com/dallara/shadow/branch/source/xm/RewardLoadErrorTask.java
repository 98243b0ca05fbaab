/*
 * Runnable posted to the main handler to report a reward video load failure. It builds a
 * LoadMaterialError from the SDK's code and message and passes it to the owning callback's
 * listener.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.shadow.mediation.source.LoadMaterialError;

/**
 * @des 加载错误
 */
public class RewardLoadErrorTask implements Runnable {

    public final RewardMaterialLoadCallback owner;
    public final int code;
    public final String message;

    public RewardLoadErrorTask(RewardMaterialLoadCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(code, message);
        owner.listener.onError(error);
    }
}
