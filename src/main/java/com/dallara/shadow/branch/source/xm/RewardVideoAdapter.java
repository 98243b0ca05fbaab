/*
 * Wraps a loaded RewardVideoAd as a mediation reward video material. showAd plays the ad with a
 * fresh RewardVideoCallback. That callback reports events back through this adapter's event
 * listener and its inherited reward listener. Download events are bridged once, on the first
 * registration of a download listener.
 */
package com.dallara.shadow.branch.source.xm;

import android.app.Activity;

import com.dallara.fs.RewardVideoAd;
import com.dallara.fs.download.DownloadListener;
import com.dallara.fs.impl.RewardVideoAdImpl;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.BaseRewardVideoMaterial;

/**
 * @des: 激励视频广告的Adapter实现
 */
public class RewardVideoAdapter extends BaseRewardVideoMaterial {

    public RewardVideoAd ad;
    /**
     * Created lazily by bindDownloadListener; a non-null value means the ad already has a download
     * listener set.
     */
    public DownloadListener downloadHandler;

    public RewardVideoAdapter(RewardVideoAd ad, AdRequest request) {
        // The converter never returns null, even when reading the ad fails.
        super(RewardVideoConverter.toMaterial(ad));
        this.ad = ad;
    }

    /**
     * Static accessor that lets RewardVideoCallback read the inherited rewardListener.
     */
    public static IRewardVideoListener rewardListenerOf(RewardVideoAdapter adapter) {
        return adapter.rewardListener;
    }

    @Override
    public void showAd(Activity activity) {
        // A new callback per show means its rewarded flag starts false for each playback.
        RewardVideoCallback callback = new RewardVideoCallback(this);
        ad.show(activity, callback);
    }

    @Override
    public void performClick(boolean clicked) {
        // Requires the ad to be a RewardVideoAdImpl; any other implementation throws
        // ClassCastException.
        RewardVideoAdImpl nativeObject = (RewardVideoAdImpl) ad;
        nativeObject.getAdSession().performClick();
    }

    @Override
    public boolean isDownload() {
        // Delegates to the SDK ad.
        return ad.isDownload();
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        // The superclass records the listener first, and only then is the SDK-side download
        // listener created.
        super.registerDownloadListener(listener);
        bindDownloadListener();
    }

    private void bindDownloadListener() {
        // The null check makes later registrations reuse the handler already set on the ad instead
        // of creating another.
        if (null == downloadHandler) {
            downloadHandler = DownloadCallbackFactory.create(this);
            ad.setDownloadListener(downloadHandler);
        }
    }

}
