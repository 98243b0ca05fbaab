package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.MediationAdListener;

/**
 * Posted when the slot's config is missing or switched off.
 * Reports a "config_off" error.
 */
public final class ConfigOffTask implements Runnable {
    public final MediationAdListener listener;

    public ConfigOffTask(MediationAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(2, "config_off");
        // No null check is needed here, because postConfigOff posts this task only for a non-null
        // listener.
        listener.onError(error);
    }
}
