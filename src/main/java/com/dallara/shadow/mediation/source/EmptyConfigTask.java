package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.MediationAdListener;

/**
 * Posted when there are no plans to load and no material has been
 * delivered yet. Reports an "empty_config" error.
 */
public final class EmptyConfigTask implements Runnable {
    public final MediationAdListener listener;

    public EmptyConfigTask(MediationAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(3, "empty_config");
        // No null check is needed here, because postEmptyConfig posts this task only for a
        // non-null listener.
        listener.onError(error);
    }
}
