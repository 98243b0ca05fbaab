/*
 * Loads and shows BMax rewarded video ads for the host framework. loadAd checks the activity and
 * reads placementId from custom_info. loadInternal then creates a new BMaxRewardedVideoAd,
 * attaches a listener and starts loading, and the listener turns SDK events into the framework's
 * call* callbacks. isLoadSuccess is cleared at each load start and on failures, and it is set only
 * when the SDK reports a loaded ad. showAd and isReady both require it, so showing must follow a
 * successful load.
 */
package com.velrilio.adapter;

import android.app.Activity;

import com.bradedex.ads.BMaxAdRequestStatus;
import com.bradedex.ads.BMaxRewardedVideoAd;
import com.bradedex.ads.listeners.BMaxRewardedVideoAdListener;
import com.bradedex.utils.Log;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BMaxCustomRewardAdapter extends WMCustomRewardAdapter {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Replaced on every loadInternal call; showAd, isReady and destroyAd act on the latest
     * instance.
     */
    private BMaxRewardedVideoAd rewardVideoAd;
    boolean isLoadSuccess = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Cleared first so an earlier success cannot let showAd or isReady pass while this new
            // load is pending or after it fails.
            isLoadSuccess = false;
            if (activity == null) {
                Log.debugChunked(TAG, "bmax loadAd failed activity is null ");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            String customInfo = (String) serverExtra.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            // getString throws when placementId is absent, which lands in the catch below; an
            // empty value is rejected just after.
            String placementId = jsonObject.getString("placementId"); // bmax后台对应广告位Id
            if (placementId == null || "".equals(placementId)) {
                Log.debugChunked(TAG, "bmax loadAd with invalid placementId");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "placementId is invalid"));
                isLoadSuccess = false;
                return;
            }
            loadInternal(activity, placementId);
        } catch (Exception e) {
            Log.debugChunked(TAG, "bmax loadAd with onError " + e.getMessage());
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            isLoadSuccess = false;
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        try {
            // Both the instance and the success flag are required; a call before a successful load
            // becomes a play error instead of reaching the SDK.
            if (rewardVideoAd != null && isLoadSuccess) {
                rewardVideoAd.show();
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // The SDK instance's own isReady is also consulted, so this can report false even while
        // the flag is still set.
        return rewardVideoAd != null && rewardVideoAd.isReady() && isLoadSuccess;
    }

    @Override
    public void destroyAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    /**
     * 加载内部方法
     */
    public void loadInternal(Activity activity, String id) {
        try {
             BMaxRewardedVideoAdListener bMaxRewardedVideoAdListener = new BMaxRewardedVideoAdListener() {

                @Override
                public void onAdClicked(BMaxRewardedVideoAd bMaxRewardedVideoAd, HashMap<String, Object> hashMap) {
                    callVideoAdClick();
                }

                @Override
                public void onAdDismissed(BMaxRewardedVideoAd bMaxRewardedVideoAd) {
                    callVideoAdClosed();
                }

                @Override
                public void onAdDisplayFailed(BMaxRewardedVideoAd bMaxRewardedVideoAd) {
                    callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "bmax onAdDisplayFailed"));
                }

                @Override
                public void onAdDisplayed(BMaxRewardedVideoAd bMaxRewardedVideoAd) {

                }

                // The framework's show event is tied to impression; onAdDisplayed above does
                // nothing.
                @Override
                public void onAdImpression(BMaxRewardedVideoAd bMaxRewardedVideoAd) {
                    callVideoAdShow();
                }

                @Override
                public void onAdLoadFailed(BMaxRewardedVideoAd bMaxRewardedVideoAd, BMaxAdRequestStatus status) {
                    isLoadSuccess = false;
                    // SDK load failures use the fixed code 90002 with the SDK's status message.
                    callLoadFail(new WMAdapterError(90002, status.getMessage()));
                }

                @Override
                public void onAdLoadSucceeded(BMaxRewardedVideoAd bMaxRewardedVideoAd) {
                    isLoadSuccess = true;
                    // A price is reported only when getBiddingType() returns 1; it is the string
                    // form of getAdStatus() and is sent before callLoadSuccess.
                    if (rewardVideoAd != null && getBiddingType() == 1) {
                        BidPrice bidPrice = new BidPrice(String.valueOf(rewardVideoAd.getAdStatus()));
                        callLoadBiddingSuccess(bidPrice); //竞价结果回调
                    }
                    callLoadSuccess(); //广告加载成功
                }

                @Override
                public void onRewardsUnlocked(BMaxRewardedVideoAd bMaxRewardedVideoAd, Map<Object, ?> map) {
                    // The reward is always reported as granted; the map's contents are not read.
                    callVideoAdReward(true);
                }

                @Override
                public void onVideoPlayComplete(BMaxRewardedVideoAd bMaxRewardedVideoAd) {
                    callVideoAdPlayComplete();
                }
            };

            rewardVideoAd = new BMaxRewardedVideoAd(activity, id);
            // The listener is attached before load() so that no load callback can arrive
            // unobserved.
            rewardVideoAd.setAdListener(bMaxRewardedVideoAdListener);
            rewardVideoAd.load();
        } catch (Throwable e) {
            // Errors while creating or starting the ad are reported as load failures and clear the
            // flag.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            isLoadSuccess = false;
        }
    }
}
