/*
 * Receives feed load results for XmTemplateLoader and posts them again to the SdkCore main
 * handler, so the mediation LoadCallback runs there and not on the thread the SDK reports on.
 * Success posts a TemplateSuccessRunnable that builds the materials; failure posts a
 * TemplateErrorRunnable.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.FeedAd;
import com.dallara.fs.feed.FeedLoadListener;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;

import java.util.List;

public class TemplateLoadCallback implements FeedLoadListener {

    public final XmTemplateLoader loader;
    public final LoadCallback callback;
    public final AdRequest request;

    public TemplateLoadCallback(XmTemplateLoader loader,
                                LoadCallback callback, AdRequest request) {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFeedAdLoad(List<FeedAd> materials) {
        SdkCore.getInstance().getMainHandler().post(new TemplateSuccessRunnable(this, materials));
    }

    @Override
    public void onError(int code, String message) {
        SdkCore.getInstance().getMainHandler().post(new TemplateErrorRunnable(this, code, message));
    }
}
