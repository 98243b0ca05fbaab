/*
 * Loads feed express ads for one ad slot and turns them into AdsModel entries for the caller.
 * requestAd takes the count and sdk id from the AdsModel given to the constructor and starts
 * GdtAdsFeedAdsLoader. On success it wraps each non-null GdtExpressAd in a new AdsModel tagged
 * with source gdt and type 18. Results and errors go to the AdRequestCallback, with the elapsed
 * time logged.
 */
package com.velneria.ads.gdt.feed;

import android.content.Context;

import com.ads.base.utils.Trace;
import com.velneria.ads.AdRequestCallback;
import com.velneria.ads.AdsModel;
import com.velneria.ads.base.feed.FeedAdsLoadListener;
import com.velneria.ads.base.feed.IFeedAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广点通的广告请求器
 */
public class GdtFeedAdRequest implements IFeedAdRequest {


    /**
     * Collects converted ads and is never cleared, so the same list instance goes to the callback
     * each time and a second requestAd on this object also returns the earlier ads.
     */
    private final List<AdsModel> adList = new ArrayList<>();

    /**
     * Template for the request: it supplies the ad count and sdk id, and its sdk id is copied into
     * each produced model.
     */
    private final AdsModel adsModel;

    public GdtFeedAdRequest(AdsModel adsModel) {
        this.adsModel = adsModel;
    }

    @Override
    public void requestAd(final Context mContext, final AdRequestCallback callback, Map<String, Object> map) {

        // Start time for the elapsed-time figure logged in both the success and the error
        // callback.
        final long startTime = System.currentTimeMillis();
        int count = adsModel.getCount();

        new GdtAdsFeedAdsLoader().loadAds(mContext, count, adsModel.getSdkId(), 0,  new FeedAdsLoadListener<GdtExpressAd>() {
            @Override
            public void onAdLoaded(List<GdtExpressAd> list) {
                // A null or empty result is logged, and the callback receives the list without new ads.
                if (list == null || list.isEmpty()) {
                    Trace.log("ads_splash_sdk", "【GdtFeedAdRequest】 [onSuccess] size: 0");
                    callback.onAdsLoaded(adList);
                    return;
                }
                Trace.log("ads_splash_sdk", "【GdtFeedAdRequest】[onSuccess] size:" + list.size() + ", use time : " + (System.currentTimeMillis() - startTime) + " , [sdk_id]:" + adsModel.getSdkId());
                addAds(list);
                callback.onAdsLoaded(adList);
            }

            @Override
            public void onAdError(int code, String msg, String value) {
                Trace.log("ads_splash_sdk", "【GdtFeedAdRequest】[onError] code: " + code + " , msg : " + msg + ", use time : " + (System.currentTimeMillis() - startTime) + " , [sdk_id]:" + adsModel.getSdkId());
                // Only the code and message reach the caller; the loader's third value is logged
                // nowhere and dropped.
                callback.onAdFailed(code, msg);
            }
        }, map);

    }

    /**
     * Null entries are skipped, e.g. a list of three ads with one null adds two models.
     */
    private void addAds(List<GdtExpressAd> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            addAd(list.get(i));
        }
    }

    private void addAd(GdtExpressAd gdtExpressAd) {

        // Each model carries the express ad, source gdt, type 18 and the slot's sdk id.
        AdsModel model = new AdsModel();
        model.setSource("gdt");
        model.setGdtExpressAd(gdtExpressAd);
        model.setAdType(18);
        model.setSdkId(adsModel.getSdkId());
        this.adList.add(model);
    }

}
