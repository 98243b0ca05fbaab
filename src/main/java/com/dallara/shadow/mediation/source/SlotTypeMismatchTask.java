package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.MediationAdListener;

/**
 * Posted when the requested slot type does not match the slot type
 * of the cloud config.
 */
public class SlotTypeMismatchTask implements Runnable {
    public final DefaultAdLoader loader;
    public final MediationAdListener listener;

    public SlotTypeMismatchTask(DefaultAdLoader loader, MediationAdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(8, "发起广告的slottype和云控的slottype不一致");
        // No null check is needed here, because postSlotTypeMismatch posts this task only for a
        // non-null listener.
        listener.onError(error);
    }
}
