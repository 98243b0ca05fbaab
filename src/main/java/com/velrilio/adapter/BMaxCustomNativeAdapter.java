/*
 * Connects a third-party feed ad to the mediation layer's custom native adapter contract. loadAd
 * reads the placementId from the JSON string in serverExtra under "custom_info". It works out a
 * size in dp from the screen or from caller-supplied pixel sizes, then loadInternal creates a feed
 * ad wrapped in BMaxCustomNativeData and starts the load. The shared listener turns the SDK's
 * load, click, impression, display and failure events into calls on the host's interaction
 * listener and on the adapter base class. The fields context, nativeAd, adSize and isLoadSuccess
 * are written during loading and read later by the listener callbacks and isReady.
 */
package com.velrilio.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bradedex.ads.AdSize;
import com.bradedex.ads.BMaxAdRequestStatus;
import com.bradedex.ads.BMaxFeedAd;
import com.bradedex.ads.listeners.BMaxFeedAdListener;
import com.bradedex.utils.Log;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BMaxCustomNativeAdapter extends WMCustomNativeAdapter {
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Kept from loadAd so that onAdLoadSucceeded can create the ad container view with it.
     */
    private Context context;
    /**
     * Replaced on each loadInternal; every listener callback reads this field, so events are
     * always applied to the most recent data object.
     */
    private BMaxCustomNativeData nativeAd;
    /**
     * Requested size in dp; onAdDisplayed reports it as the render size.
     */
    private AdSize adSize;

    /**
     * Cleared when a load starts and on destroyAd; only onAdLoadSucceeded sets it.
     */
    private boolean isLoadSuccess = false;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {

            // Reset first so isReady reports false while the new load is pending.
            isLoadSuccess = false;
            if (context == null) {
                Log.debugChunked(TAG, "bmax nativeAd loadAd failed activity is null");
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            this.context = context;
            // A non-string value, malformed JSON or a missing placementId key throws here, and the
            // outer catch reports it as a load failure.
            String custom_info = (String) serverExtra.get("custom_info");
            JSONObject jsonObject = new JSONObject(custom_info);
            String placementId = jsonObject.getString("placementId");

            // An empty placementId fails at once, without creating a feed ad.
            if (placementId == null || "".equals(placementId)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "placementId is invalid"));

                isLoadSuccess = false;
                return;
            }

            // The default size is the full physical screen in dp; for example, 1080x2400 px at
            // density 3.0 becomes 360x800 dp.
            int real_width = getRealMetrics(context).widthPixels;
            int real_height = getRealMetrics(context).heightPixels;
            int width = px2dip(context, real_width);
            int height = px2dip(context, real_height);

            try {

                // Caller sizes are given in pixels and must be Integer; another type throws
                // ClassCastException, which is reported as a load failure. Each dimension
                // overrides the default on its own.
                if (localExtra.get("ad_key_width") != null) {
                    width = px2dip(context, (Integer) localExtra.get("ad_key_width"));
                }
                if (localExtra.get("ad_key_height") != null) {
                    height = px2dip(context, (Integer) localExtra.get("ad_key_height"));
                }

            } catch (Exception e) {

                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
                isLoadSuccess = false;
                return;
            }
            // Success and failure arrive later through the listener, not from this call.
            loadInternal(context, placementId, width, height);
        } catch (Exception e) {

            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            isLoadSuccess = false;
        }
    }

    @Override
    public boolean isReady() {
        // Both conditions are needed because destroyAd clears the flag but keeps the nativeAd
        // reference.
        return (isLoadSuccess && nativeAd != null);
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        // Returns at most one item, or null if no load has been started.
        if (nativeAd != null) {
            List<WMNativeAdData> list = new ArrayList<>();
            list.add(nativeAd);
            return list;
        } else {
            return null;
        }
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        isLoadSuccess = false;
    }

    /**
     * Passed into each new data object, which registers it on the feed ad. Each callback first
     * notifies the host listener set on nativeAd, when that listener and an AdInfo exist, and then
     * reports the event to the base class.
     */
    private BMaxFeedAdListener listener = new BMaxFeedAdListener() {
        @Override
        public void onAdLoadFailed(BMaxFeedAd feedAd, BMaxAdRequestStatus error) {
            // The try ensures that an exception from the host's listener still lets the base-class
            // failure report below run.
            try {
                if (nativeAd != null && nativeAd.getNativeAdInteractionListener() != null && nativeAd.getAdAdapter() != null) {

                    AdInfo adInfo = nativeAd.getAdAdapter().getAdInFo();
                    if (adInfo != null) {

                        error.getMessage();
                        WindMillError windMillError = WindMillError.ERROR_AD_ADAPTER_LOAD;
                        nativeAd.getNativeAdInteractionListener().onADError(adInfo, windMillError);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
            // The load failure is always reported with code 90005 and the SDK's message.
            callLoadFail(new WMAdapterError(90005, error.getMessage()));

        }

        @Override
        public void onAdLoadSucceeded(BMaxFeedAd feedAd) {


            // Creates the FrameLayout that render fills and getExpressAdView returns; until this
            // runs, both give nothing.
            nativeAd.setNativeDataLoadSuccess(context);

            isLoadSuccess = true;
            // When getBiddingType() is 1, a bid price is reported before success, and an ecpm of 0
            // is sent as 1; for example, getEcpm() of 0 gives price "1", and 250 gives "250".
            if (nativeAd != null && getBiddingType() == 1) {
                int ecpm = 1;
                if (nativeAd.getEcpm() != 0) {
                    ecpm = nativeAd.getEcpm();
                }

                callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
            }
            List<WMNativeAdData> list = new ArrayList<>();

            list.add(nativeAd);
            callLoadSuccess(list);
        }

        @Override
        public void onAdClicked(BMaxFeedAd feedAd, HashMap<String, Object> extras) {
            try {
                if (nativeAd != null && nativeAd.getNativeAdInteractionListener() != null && nativeAd.getAdAdapter() != null) {

                    AdInfo adInfo = nativeAd.getAdAdapter().getAdInFo(nativeAd);
                    if (adInfo != null) {

                        nativeAd.getNativeAdInteractionListener().onADClicked(adInfo);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
            // The base class is told of the click even if the host listener threw.
            callNativeAdClick(nativeAd);
        }

        @Override
        public void onAdDisplayFailed(BMaxFeedAd feedAd) {
            Log.debugChunked(TAG, "bmax load nativeAd onAdDisplayFailed");
            try {
                if (nativeAd != null && nativeAd.getNativeAdInteractionListener() != null && nativeAd.getAdAdapter() != null) {

                    AdInfo adInfo = nativeAd.getAdAdapter().getAdInFo(nativeAd);
                    if (adInfo != null) {
                        nativeAd.getNativeAdInteractionListener().onADError(adInfo, WindMillError.ERROR_AD_ADAPTER_PLAY);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
            // Display failures are reported to the base class with code 90003.
            callNativeAdShowError(nativeAd, new WMAdapterError(90003, "onAdDisplayFailed"));
        }

        @Override
        public void onAdImpression(BMaxFeedAd feedAd) {
            Log.debugChunked(TAG, "bmax load nativeAd onAdImpression");
            try {
                if (nativeAd != null && nativeAd.getNativeAdInteractionListener() != null && nativeAd.getAdAdapter() != null) {

                    AdInfo adInfo = nativeAd.getAdAdapter().getAdInFo(nativeAd);
                    if (adInfo != null) {
                        Log.debugChunked(TAG, "bmax load nativeAd onAdImpression onADExposed");
                        nativeAd.getNativeAdInteractionListener().onADExposed(adInfo);

                    }
                }
            } catch (Exception e) {

                Log.debugChunked(TAG, "bmax load nativeAd onAdImpression e :" + e.getMessage());
                e.printStackTrace();

            }
            // The impression is reported to the base class as the ad being shown.
            callNativeAdShow(nativeAd);
        }

        @Override
        public void onAdDisplayed(BMaxFeedAd feedAd) {
            try {
                if (nativeAd == null || nativeAd.getNativeAdInteractionListener() == null || nativeAd.getAdAdapter() == null) {
                    return;
                }

                AdInfo adInfo = nativeAd.getAdAdapter().getAdInFo(nativeAd);
                if (adInfo == null) {
                    // adInFo为空，直接返回
                    return;
                }
                Log.debugChunked(TAG, "bmax load nativeAd onAdDisplayed");
                // adSize is built from dp values in loadInternal, so the reported size is in dp;
                // the 1280x720 defaults apply only when no load has set adSize.
                float width = (adSize == null) ? 1280 : adSize.getWidth(); // 视频或模版宽，单位是dp
                float height = (adSize == null) ? 720 : adSize.getHeight(); // 视频或模版高，单位是dp
                nativeAd.getNativeAdInteractionListener().onADRenderSuccess(adInfo, nativeAd.getExpressAdView(), width, height);
            } catch (Exception e) {
                Log.debugChunked(TAG, "bmax load nativeAd onAdDisplayed e :" + e.getMessage());
                e.printStackTrace();
            }
        }


    };

    /**
     * Each call replaces adSize and nativeAd, so the adapter keeps no reference to any earlier
     * data object.
     */
    private void loadInternal(Context context, String placementId, int width, int height) {
        Log.debugChunked(TAG, "bmax nativeAd loadInternal");
        adSize = new AdSize(width, height);
        isLoadSuccess = false;
        BMaxFeedAd feedAd = new BMaxFeedAd(context, placementId, adSize);
        // The constructor registers the listener on the feed ad before loadAd runs, so no load
        // callback can be missed.
        nativeAd = new BMaxCustomNativeData(feedAd, this, listener);
        nativeAd.loadAd();
        Log.debugChunked(TAG, "bmax load nativeAd start");

    }


    /**
     * Rounds to the nearest dp by adding 0.5 before truncation; for example, 1000 px at density
     * 2.75 gives 363.6 + 0.5, which is 364. A density of 0 or less is treated as 1.
     */
    public int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Real metrics cover the whole display, including system bar areas. API 17 and later call the
     * method directly; older versions use reflection. If the reflective call fails, the fields
     * stay at their default of zero, giving a 0 dp size.
     */
    private DisplayMetrics getRealMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealMetrics(metrics);
        } else {
            try {

                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(d, metrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metrics;
    }


}
