/*
 * Adapts an external interstitial ad object to a mediation host's custom adapter callbacks. loadAd
 * checks the activity, reads a placementId from the JSON string under custom_info, and works out
 * an ad size in dp. It then hands off to loadInternal, which creates the ad, attaches a listener
 * and starts loading. The shared isLoadSuccess flag is cleared at load start and on each load
 * failure, and only the load-success callback sets it; showAd, isReady and destroyAd read or reset
 * it. Load and show errors go to the host through callLoadFail and callVideoAdPlayError instead of
 * being thrown.
 */
package com.velrilio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bradedex.ads.AdSize;
import com.bradedex.ads.BMaxAdRequestStatus;
import com.bradedex.ads.BMaxInterstitialAd;
import com.bradedex.ads.listeners.BMaxInterstitialAdListener;
import com.bradedex.utils.Log;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BMaxCustomInterstitialAdapter extends WMCustomInterstitialAdapter {
    private BMaxInterstitialAd interstitialAd;
    private String TAG = getClass().getSimpleName();
    /**
     * True only between a successful load callback and the next load, failure or destroy; both
     * showing and readiness require it.
     */
    boolean isLoadSuccess = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localMap, Map<String, Object> serverMap) {
        Log.debugChunked(TAG, "bmax loadAd with serverExtra:" + serverMap);
        try {
            // Cleared first so that readiness from an earlier load does not carry into this
            // request.
            isLoadSuccess = false;
            if (activity == null) {
                Log.debugChunked(TAG, "bmax loadAd failed activity is null ");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            String customInfo = (String) serverMap.get("custom_info");
            // Text that is not a JSON object, or an object without placementId, makes these calls
            // throw, and the outer catch reports that as a load failure.
            JSONObject jsonObject = new JSONObject(customInfo);
            String placementId = jsonObject.getString("placementId");
            if (placementId == null || "".equals(placementId)) {
                Log.debugChunked(TAG, "bmax loadAd with invalid placementId");
                WMAdapterError wmAdapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "placementId is invalid");
                callLoadFail(wmAdapterError);
                isLoadSuccess = false;
                return;
            }

            // The default ad size is the full real screen in dp; for example, 1080 by 2400 px at
            // density 3 gives 360 by 800.
            DisplayMetrics displayMetrics = getRealMetrics(activity);
            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels;
            int width = px2dip(activity, w);
            int height = px2dip(activity, h);

            int adKeyWidth = width;
            int adKeyHeight = height;
            try {
                // These local values are taken as pixels and must be Integers; any other type
                // throws ClassCastException, which the inner catch turns into a load failure.
                Object adKeyWidthO = localMap.get("ad_key_width");
                if (adKeyWidthO != null) {
                    adKeyWidth = px2dip(activity, (Integer) adKeyWidthO);
                }
                Object adKeyHeightO = localMap.get("ad_key_height");
                if (adKeyHeightO != null) {
                    adKeyHeight = px2dip(activity, (Integer) adKeyHeightO);
                }
            } catch (Exception e) {
                Log.debugChunked(TAG, "bmax interstitialAd loadAd exception :" + e.getMessage());
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
                isLoadSuccess = false;
                return;
            }

            loadInternal(activity, placementId, adKeyWidth, adKeyHeight);

        } catch (Exception e) {
            Log.debugChunked(TAG, "bmax loadAd with onError " + e.getMessage());
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            isLoadSuccess = false;
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localMap, Map<String, Object> serverMap) {
        try {
            // Showing is refused unless a load has succeeded since the last reset, and the refusal
            // reaches the host as a play error.
            if (interstitialAd != null && isLoadSuccess) {
                interstitialAd.showAd();
            } else {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!");
                callVideoAdPlayError(error);
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    public void loadInternal(Activity activity, String placementId, int adKeyWidth, int adKeyHeight) {
        try {
            // The listener turns the ad's events into host callbacks; only its two load callbacks
            // change isLoadSuccess.
            BMaxInterstitialAdListener bMaxInterstitialAdListener = new BMaxInterstitialAdListener() {
                @Override
                public void onAdLoadFailed(BMaxInterstitialAd bMaxInterstitialAd, BMaxAdRequestStatus bMaxAdRequestStatus) {
                    Log.debugChunked(TAG, "bmax interstitialAd onAdLoadFailed " + bMaxAdRequestStatus.getMessage());
                    isLoadSuccess = false;
                    WMAdapterError wmAdapterError = new WMAdapterError(90002, bMaxAdRequestStatus.getMessage());
                    callLoadFail(wmAdapterError);
                }

                @Override
                public void onAdLoadSucceeded(BMaxInterstitialAd bMaxInterstitialAd) {
                    Log.debugChunked(TAG, "bmax interstitialAd onAdLoadSucceeded ");
                    isLoadSuccess = true;
                    // The field is assigned before loadAd starts, so it is already set here; when
                    // getBiddingType returns 1, the ad's eCPM is reported as a bid price before
                    // load success.
                    if (interstitialAd != null && getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(interstitialAd.getEcpm())));
                    }
                    callLoadSuccess();
                }

                @Override
                public void onAdClicked(BMaxInterstitialAd bMaxInterstitialAd, HashMap<String, Object> extra) {
                    callVideoAdClick();
                }

                @Override
                public void onAdDismissed(BMaxInterstitialAd bMaxInterstitialAd) {
                    // Dismissal reports play completion first and then closing, in that order.
                    callVideoAdPlayComplete();
                    callVideoAdClosed();
                }

                @Override
                public void onAdDisplayFailed(BMaxInterstitialAd bMaxInterstitialAd) {
                    WMAdapterError wmAdapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "bmax onAdDisplayFailed");
                    callVideoAdPlayError(wmAdapterError);
                }

                @Override
                public void onAdDisplayed(BMaxInterstitialAd bMaxInterstitialAd) {
                }

                @Override
                public void onAdImpression(BMaxInterstitialAd bMaxInterstitialAd) {
                    // The host's show event is tied to the impression callback, since
                    // onAdDisplayed above does nothing.
                    callVideoAdShow();
                }
            };
            interstitialAd = new BMaxInterstitialAd(activity, placementId, new AdSize(adKeyWidth, adKeyHeight));
            // The listener is attached before loadAd so that no load result can arrive without a
            // handler.
            interstitialAd.setAdListener(bMaxInterstitialAdListener);
            interstitialAd.loadAd();
            Log.debugChunked(TAG, "bmax loadAd interstitialAd start");
        } catch (Throwable e) {
            Log.debugChunked(TAG, "bmax loadAd interstitialAd exception :" + e.getMessage());
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            isLoadSuccess = false;
        }
    }

    @Override
    public boolean isReady() {
        // All three conditions must hold: the ad exists, the ad reports itself ready, and the last
        // load succeeded.
        return interstitialAd != null && interstitialAd.isReady() && isLoadSuccess;
    }

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroyAd();
        }
        // Cleared even when no ad exists, so isReady and showAd both refuse until a new load
        // succeeds.
        isLoadSuccess = false;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        // Rounds to the nearest dp: at density 3, 1081 px gives 360.33 plus 0.5, truncated to 360.
        // A density of 0 or below is replaced by 1 so the division stays defined.
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 取真实分辨率（包括虚拟键的情况）
     */
    private DisplayMetrics getRealMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // From API 17 the real metrics are read directly. Older versions try the same method
        // through reflection, and if that fails the metrics are returned unfilled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            try {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dm;
    }
}
