/*
 * Receives reward video load results from the ad SDK and moves them to the main thread. Load
 * success and error are posted to the core's main handler as RewardLoadSuccessTask and
 * RewardLoadErrorTask. Those tasks read the loader, listener and request held here. The cached
 * event does nothing.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.IAdLoader;
import com.dallara.fs.RewardVideoAd;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;

/**
 * @des 回调桥接
 */
public class RewardMaterialLoadCallback implements IAdLoader.RewardVideoAdListener {

    public final RewardVideoLoader loader;
    /**
     * The posted tasks call onLoaded and onError on this listener without a null check, so it must
     * be set.
     */
    public final LoadCallback listener;
    public final AdRequest request;

    public RewardMaterialLoadCallback(RewardVideoLoader loader,
                                      LoadCallback listener,
                                      AdRequest request) {
        this.loader = loader;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onRewardVideoAdLoad(RewardVideoAd ad) {
        // Posting ensures conversion and onLoaded run on the main handler's thread rather than on
        // the SDK's callback thread.
        SdkCore.getInstance().getMainHandler().post(new RewardLoadSuccessTask(this, ad));
    }

    @Override
    public void onError(int errCode, String errMsg) {
        SdkCore.getInstance().getMainHandler().post(new RewardLoadErrorTask(this, errCode, errMsg));
    }

    @Override
    public void onRewardVideoCached() {
        // do nothing;
    }

}
