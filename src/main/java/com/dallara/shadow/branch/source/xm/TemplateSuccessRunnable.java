/*
 * Runs on the main handler to turn the SDK's FeedAd list into materials through XmTemplateLoader
 * and passes the result, which may be null, to onSuccess.
 */
package com.dallara.shadow.branch.source.xm;

import java.util.List;

public class TemplateSuccessRunnable implements Runnable {

    public final TemplateLoadCallback owner;
    public final List materials;

    public TemplateSuccessRunnable(TemplateLoadCallback owner, List materials) {
        this.owner = owner;
        this.materials = materials;
    }

    @Override
    public void run() {
        List list = XmTemplateLoader.buildMaterialsOf(owner.loader, owner.request, materials);
        owner.callback.onSuccess(list);
    }
}
