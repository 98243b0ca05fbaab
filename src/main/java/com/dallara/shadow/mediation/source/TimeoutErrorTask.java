package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.MediationAdListener;

/**
 * Posted when the load timeout ({@link TimeoutTask}) fires before a
 * material was delivered. Reports a "timeout" error.
 */
public final class TimeoutErrorTask implements Runnable {
    public final MediationAdListener listener;

    public TimeoutErrorTask(MediationAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(4, "timeout");
        // No null check is needed here, because postTimeout posts this task only for a non-null
        // listener.
        listener.onError(error);
    }
}
