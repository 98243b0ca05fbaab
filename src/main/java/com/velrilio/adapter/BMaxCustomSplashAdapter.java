/*
 * Loads BMax splash ads sized to the screen or to host-supplied dimensions, and attaches them to
 * the host container at show time. loadAd validates the activity and placementId and computes a
 * size in dp from the device's real display metrics. Non-zero ad_key_width and ad_key_height
 * values in localExtra override that size. loadInternal then creates the BMaxSplashAd with that
 * AdSize and starts loading, and SDK events are forwarded to the framework's callSplash* and load
 * callbacks. showAd sets an ad view configuration whose parent is the container, and only when
 * isLoadSuccess is set, which only onAdLoadSucceeded does.
 */
package com.velrilio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bradedex.ads.AdSize;
import com.bradedex.ads.BMaxAdRequestStatus;
import com.bradedex.ads.BMaxAdViewConfiguration;
import com.bradedex.ads.BMaxSplashAd;
import com.bradedex.ads.listeners.BMaxSplashAdListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BMaxCustomSplashAdapter extends WMCustomSplashAdapter {

    private String TAG = this.getClass().getSimpleName();
    BMaxSplashAd splashAd;
    boolean isLoadSuccess = false;

    @Override
    public void loadAd(final Activity activity, final ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // serverExtra must be non-null: this log runs before the try, so a null map throws to the
        // caller instead of reaching callLoadFail.
        Log.d(TAG, "bmax splashAd loadAd serverExtra:" + serverExtra.toString());
        try {
            isLoadSuccess = false;
            if (activity == null) {
                Log.d(TAG, "bmax splashAd loadAd failed activity is null");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            String customInfo = (String) serverExtra.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            //广告位Id
            String placementId = jsonObject.getString("placementId");

            if (placementId == null || "".equals(placementId)) {
                Log.d(TAG, "bmax splashAd loadAd failed with invalid placementid");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "placementId is invalid"));
                isLoadSuccess = false;
                return;
            }

            // 默认使用屏幕尺寸
            int x = getRealMetrics(activity).widthPixels;
            int y = getRealMetrics(activity).heightPixels;
            // Real screen pixels are converted to dp; e.g. 1080x2400 px at density 3.0 gives
            // 360x800 dp.
            int width = px2dip(activity, x);
            int height = px2dip(activity, y);

            // A separate try, so a bad override only keeps the screen size and the load still goes
            // ahead.
            try {
                //先适配分辨率
                Object objW = localExtra.get("ad_key_width");
                // Overrides are pixel counts and must be non-zero Integers; a value of another
                // type throws here, and since both share one try, a failed width also skips the
                // height.
                if (objW != null && (Integer) objW != 0) {
                    width = px2dip(activity, Integer.parseInt(String.valueOf(objW)));
                }

                Object objH = localExtra.get("ad_key_height");
                if (objH != null && (Integer) objH != 0) {
                    height = px2dip(activity, Integer.parseInt(String.valueOf(objH)));

                }
            } catch (Exception e) {
                Log.d(TAG, "bmax splashAd loadAd exception :" + e.getMessage());
                e.printStackTrace();
            }
            loadInternal(activity, placementId, width, height);
        } catch (Exception e) {
            Log.d(TAG, "bmax splashAd loadAd exception is " + e.getMessage());
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> serverExtra) {
        try {
            if (splashAd != null && isLoadSuccess) {
                // Showing is done by giving the loaded ad the host container as its parent view;
                // no separate show call is made here.
                BMaxAdViewConfiguration adViewConfiguration = new BMaxAdViewConfiguration.Builder().setParentView(container).build();
                splashAd.setAdViewConfiguration(adViewConfiguration);
            } else {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "splashAd is null"));
            }

        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return isLoadSuccess && splashAd != null;
    }

    @Override
    public void destroyAd() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    private void loadInternal(Activity activity, String placementId, int width, int height) {
        Log.d(TAG, "bmax splashAd loadInternal");
        // The size passed to the SDK is in dp, already converted by loadAd.
        AdSize adSize = new AdSize(width, height);
        isLoadSuccess = false;
        splashAd = new BMaxSplashAd(activity, placementId, adSize);
        BMaxSplashAdListener bMaxSplashAdListener = new BMaxSplashAdListener() {

            @Override
            public void onAdClicked(BMaxSplashAd bMaxSplashAd, HashMap<String, Object> hashMap) {
                callSplashAdClick();
            }

            @Override
            public void onAdDisplayed(BMaxSplashAd bMaxSplashAd) {
            }

            @Override
            public void onAdDismissed(BMaxSplashAd bMaxSplashAd) {
                callSplashAdClosed();
            }

            @Override
            public void onAdDisplayFailed(BMaxSplashAd bMaxSplashAd) {
                Log.d(TAG, "bmax load splashAd onAdDisplayFailed");
                // Display failures are reported through callLoadFail with code 90003, not through
                // callSplashAdShowError.
                callLoadFail(new WMAdapterError(90003, "onAdDisplayFailed"));
            }

            @Override
            public void onAdImpression(BMaxSplashAd bMaxSplashAd) {
                // The framework's show event comes from impression; onAdDisplayed is ignored.
                callSplashAdShow();
            }

            @Override
            public void onAdLoadFailed(BMaxSplashAd bMaxSplashAd, BMaxAdRequestStatus status) {
                Log.d(TAG, "bmax splashAd onAdLoadFailed " + status.getMessage());
                // Load failures use code 90005; the flag needs no reset here because this load
                // already cleared it.
                callLoadFail(new WMAdapterError(90005, status.getMessage()));
            }

            @Override
            public void onAdLoadSucceeded(BMaxSplashAd bMaxSplashAd) {
                Log.d(TAG, "bmax splashAd onAdLoadSucceeded");
                isLoadSuccess = true;
                // A price is sent only when getBiddingType() returns 1, as the string form of
                // getAdStatus(), before callLoadSuccess.
                if (splashAd != null && getBiddingType() == 1) {
                    BidPrice bidPrice = new BidPrice(String.valueOf(splashAd.getAdStatus()));
                    callLoadBiddingSuccess(bidPrice);
                }
                callLoadSuccess();
            }

        };
        // The listener is attached before load() starts the request.
        splashAd.setAdListener(bMaxSplashAdListener);
        splashAd.load();
        Log.d(TAG, "bmax load splashAd start");
    }

    public int px2dip(Context context, float px) {
        // A zero or negative density is treated as 1, so the input is returned rounded rather than
        // divided by zero.
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0.0F) {
            density = 1.0F;
        }

        // Adding 0.5 before truncating rounds to the nearest value; e.g. 1080 px at density 2.75
        // is 392.7 + 0.5 = 393.2, giving 393 dp.
        return (int) (px / density + 0.5F);
    }

    private DisplayMetrics getRealMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // From API 17 the real metrics, including system bar areas, are read directly; older
        // releases try the same method by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            try {
                Class<?> displayClass = Class.forName("android.view.Display");
                Method getRealMetricsMethod = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
                getRealMetricsMethod.invoke(display, metrics);
            } catch (Exception e) {
                // If the reflective call fails the metrics stay zero, so loadAd computes a 0x0 dp
                // screen size unless overrides replace it.
                e.printStackTrace();
            }
        }

        return metrics;
    }

}
