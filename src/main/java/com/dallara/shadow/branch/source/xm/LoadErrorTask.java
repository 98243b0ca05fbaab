/*
 * Runnable posted to the main handler to report an interstitial load failure: it wraps the SDK's
 * code and message in a LoadMaterialError and passes it to the owning callback's listener.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.shadow.mediation.source.LoadMaterialError;

public class LoadErrorTask implements Runnable {

    public final MaterialLoadCallback owner;
    public final int code;
    public final String message;

    public LoadErrorTask(MaterialLoadCallback owner, int code, String message) {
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
