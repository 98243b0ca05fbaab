/*
 * Loads Tobid feed ads for one slot and converts them into AdsModel entries. requestAd reads the
 * count and sdk id from the constructor's AdsModel and runs TobidAdsFeedAdsLoader. It turns each
 * non-null TobidExpressAd into an AdsModel with source tobid and type 18. An empty or a filled
 * result both pass the shared adList to the callback, and a loader error is forwarded with its
 * code and message only.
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
 * Tobid 的广告请求器
 */
public class TobidFeedAdRequest implements IFeedAdRequest {


    /**
     * Grows across calls and is never cleared, so a repeated requestAd hands the callback the
     * earlier ads as well as the new ones.
     */
    private final List<AdsModel> adList = new ArrayList<>();

    /**
     * Source of the requested count and of the sdk id stamped on every produced model.
     */
    private final AdsModel adsModel;

    public TobidFeedAdRequest(AdsModel adsModel) {
        this.adsModel = adsModel;
    }

    @Override
    public void requestAd(final Context mContext, final AdRequestCallback callback, Map<String, Object> map) {

        // Start time used for the elapsed time in both log lines.
        final long startTime = System.currentTimeMillis();
        int count = adsModel.getCount();

        new TobidAdsFeedAdsLoader().loadAds(mContext, count, adsModel.getSdkId(), 0, new FeedAdsLoadListener<TobidExpressAd>() {
            @Override
            public void onAdLoaded(List<TobidExpressAd> list) {
                // A null or empty result is logged, and the callback receives the list without new ads.
                if (list == null || list.isEmpty()) {
                    Trace.log("ads_splash_sdk", "【TobidFeedAdRequest】 [onSuccess] size: 0");
                    callback.onAdsLoaded(adList);
                }
                else{

                    Trace.log("ads_splash_sdk", "【TobidFeedAdRequest】[onSuccess] size:" + list.size() + ", use time : " + (System.currentTimeMillis() - startTime) + " , [sdk_id]:" + adsModel.getSdkId());
                    addAds(list);
                    callback.onAdsLoaded(adList);
                }

            }

            @Override
            public void onAdError(int code, String msg, String value) {
                Trace.log("ads_splash_sdk", "【TobidFeedAdRequest】[onError] code: " + code + " , msg : " + msg + ", use time : " + (System.currentTimeMillis() - startTime) + " , [sdk_id]:" + adsModel.getSdkId());
                callback.onAdFailed(code, msg);
            }
        }, map);

    }

    /**
     * Null entries are skipped, so the number of models added can be lower than the list size.
     */
    private void addAds(List<TobidExpressAd> list) {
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

    private void addAd(TobidExpressAd gdtExpressAd) {

        // Each model carries the Tobid ad, source tobid, type 18 and the slot's sdk id; the Tobid
        // ad goes in through setTobidExpressAd, not the gdt setter.
        AdsModel model = new AdsModel();
        model.setSource("tobid");
        model.setTobidExpressAd(gdtExpressAd);
        model.setAdType(18);
        model.setSdkId(adsModel.getSdkId());
        this.adList.add(model);
    }

}
