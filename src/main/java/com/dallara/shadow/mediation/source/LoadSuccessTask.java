/*
 * Posted by DefaultAdLoader.postLoaded at the front of the SDK handler's queue, so onLoad runs on
 * that handler's thread; postLoaded never creates it with a null listener.
 */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdMaterial;
import com.dallara.shadow.mediation.api.MediationAdListener;

/**
 * Delivers a loaded {@link AdMaterial} to the {@link MediationAdListener}.
 */
public final class LoadSuccessTask implements Runnable {
    public final MediationAdListener listener;
    public final AdMaterial ad;

    public LoadSuccessTask(MediationAdListener listener, AdMaterial ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        listener.onLoad(ad);
    }
}
