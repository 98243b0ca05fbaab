/*
 * Material for one cached reward video, built by RewardVideoListener with that load's dispatcher.
 * Construction points the dispatcher at the base class's AdEventListener. showAd hands the
 * dispatcher the base rewardListener before the SDK shows the ad, so completion and errors reach
 * that listener.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.BaseRewardVideoMaterial;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class RewardVideoMaterial extends BaseRewardVideoMaterial {
    public RewardVideoAD rewardAd;
    public RewardVideoDispatcher dispatcher;

    public RewardVideoMaterial(RewardVideoAD ad, RewardVideoDispatcher dispatcher) {
        super(GdtNativeAdapter.convert(ad));
        this.rewardAd = ad;
        this.dispatcher = dispatcher;
        // The dispatcher keeps whatever getAdEventListener returns at construction time.
        this.dispatcher.setCallback(getAdEventListener());
    }

    public void setListener(IRewardVideoListener listener) {
        dispatcher.setListener(listener);
    }

    @Override
    public String getEcpmLevel() {
        return rewardAd.getECPMLevel();
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public boolean isExpired() {
        long expireTime = rewardAd.getExpireTimestamp();
        // A zero or negative timestamp falls back to the base rule; otherwise the timestamp is
        // compared with elapsedRealtime, the time since boot.
        if (expireTime > 0) {
            return SystemClock.elapsedRealtime() > expireTime;
        }
        return super.isExpired();
    }

    @Override
    public void registerDownloadListener(IDownloadListener dl) {
    }

    @Override
    public void showAd(Activity activity) {
        setListener(rewardListener);
        rewardAd.showAD();
    }
}
