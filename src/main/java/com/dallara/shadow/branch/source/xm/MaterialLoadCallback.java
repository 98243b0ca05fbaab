/*
 * Receives interstitial load results from the ad SDK and moves them onto the main thread. Success
 * and error are each posted to the core's main handler, as a LoadSuccessTask or a LoadErrorTask.
 * Those tasks read the loader, listener and request stored here.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.IAdLoader;
import com.dallara.fs.InterstitialAd;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;

/**
 * @des: 回调桥接
 */
public class MaterialLoadCallback implements IAdLoader.InterstitialAdListener {

    public final InterstitialLoader loader;
    /**
     * The posted tasks call this listener without a null check, so it must be non-null or their
     * run methods throw.
     */
    public final LoadCallback listener;
    public final AdRequest request;

    public MaterialLoadCallback(InterstitialLoader loader, LoadCallback listener,
                                AdRequest request) {
        this.loader = loader;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onInterstitialAdLoad(InterstitialAd ad) {
        // Posting means the conversion and onLoaded run on the main handler's thread, whatever
        // thread the SDK calls back on.
        SdkCore.getInstance().getMainHandler().post(new LoadSuccessTask(this, ad));
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Errors take the same main-handler route as successes, so both outcomes reach the
        // listener on the same thread.
        SdkCore.getInstance().getMainHandler().post(new LoadErrorTask(this, errCode, errMsg));
    }

    @Override
    public void onTimeout() {
        // not implemented
    }

}
