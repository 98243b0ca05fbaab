/*
 * Main-thread task that GdtBannerLoader.load posts. It builds a banner view against the current
 * top activity and starts loading it. Results arrive later through the BannerListener tied to this
 * task, which reads the callback and request kept here.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class BannerLoadTask implements Runnable {
    public final GdtBannerLoader loader;
    public final LoadCallback callback;
    public final AdRequest request;

    public BannerLoadTask(GdtBannerLoader l, LoadCallback t, AdRequest rq) {
        this.loader = l;
        this.callback = t;
        this.request = rq;
    }

    @Override
    public void run() {
        Activity activity = SdkCore.getInstance().getTopActivity();
        // The banner view needs a live activity. Without one, the load ends with an error, and if
        // callback is null nothing is reported at all.
        if (activity == null || !SdkCore.getInstance().isActivityAlive(activity)) {
            if (callback != null) {
                LoadMaterialError error = new LoadMaterialError(-1, "activity not alive");
                callback.onError(error);
            }
            return; //activity destroyed
        }

        // The listener has to exist before the view it is passed to, so the holder is created
        // first and given the view afterwards.
        GdtBannerLoader.BannerHolder holder = new GdtBannerLoader.BannerHolder();
        UnifiedBannerView view = new UnifiedBannerView(activity, request.appId, request.codeId, new BannerListener(this, holder));
        // Must happen before loadAD, because onADReceive looks the view up in the holder.
        GdtBannerLoader.BannerHolder.setBannerView(holder, view);
        view.setRefresh(0);
        view.loadAD();
    }
}
