/*
 * Hands a template feed load failure to the owner's LoadCallback as a LoadMaterialError built from
 * the raw code and message; TemplateLoadCallback posts it to the main handler.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.shadow.mediation.source.LoadMaterialError;

public class TemplateErrorRunnable implements Runnable {

    public final TemplateLoadCallback owner;
    public final int code;
    public final String message;

    public TemplateErrorRunnable(TemplateLoadCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(code, message);
        owner.callback.onError(error);
    }
}
