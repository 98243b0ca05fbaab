/*
 * Presents a feed ad to the mediation layer as an express native ad, delivered only as a
 * ready-made view. The constructor stores the feed ad and the adapter and registers the SDK
 * listener. After the adapter's success callback calls setNativeDataLoadSuccess, getExpressAdView
 * returns a FrameLayout, and render has the feed ad draw into it. The setters store host
 * callbacks, which the adapter reads back through the getters to forward events; destroy releases
 * the feed ad and drops those callbacks. The self-rendering accessors return null or 0, and the
 * binding methods do nothing.
 */
package com.velrilio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradedex.ads.BMaxAdViewConfiguration;
import com.bradedex.ads.BMaxFeedAd;
import com.bradedex.ads.listeners.BMaxFeedAdListener;
import com.bradedex.utils.Log;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.lang.reflect.Method;
import java.util.List;

public class BMaxCustomNativeData extends WMNativeAdData {

    private static final String TAG = BMaxCustomNativeData.class.getSimpleName();

    /**
     * Set only from setDislikeInteractionCallback.
     */
    private Activity activity;


    /**
     * Controls getExpressAdView, render and getEcpm; setNativeDataLoadSuccess sets it, and destroy
     * clears it.
     */
    private boolean isLoadSuccess = false;
    private BMaxFeedAd feedAd;
    private WMCustomNativeAdapter adAdapter;
    private BMaxFeedAdListener listener;
    private DislikeInteractionCallback dislikeInteractionCallback;
    private NativeADMediaListener nativeADMediaListener;
    private AppDownloadListener appDownloadListener;
    private NativeAdInteractionListener nativeAdInteractionListener;

    /**
     * Created on load success; render clears it and passes it to the feed ad as the parent view.
     */
    private FrameLayout frameLayout;

    public BMaxCustomNativeData(BMaxFeedAd ad, WMCustomNativeAdapter adapter, BMaxFeedAdListener listener) {

        isLoadSuccess = false;

        feedAd = ad;
        adAdapter = adapter;
        // The listener is stored and registered only when both it and the feed ad are non-null.
        if (feedAd != null && listener != null) {
            this.listener = listener;
            feedAd.setAdListener(listener);
        }
    }

    public WMCustomNativeAdapter getAdAdapter() {
        return adAdapter;
    }

    public NativeAdInteractionListener getNativeAdInteractionListener() {
        return nativeAdInteractionListener;
    }

    public NativeADMediaListener getNativeADMediaListener() {
        return nativeADMediaListener;
    }

    public DislikeInteractionCallback getDislikeInteractionCallback() {
        return dislikeInteractionCallback;
    }

    public AppDownloadListener getAppDownloadListener() {
        return appDownloadListener;
    }


    @Override
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // A null argument is ignored rather than clearing an earlier listener; only destroy clears
        // it.
        if (nativeAdInteractionListener != null) {
            this.nativeAdInteractionListener = nativeAdInteractionListener;

        }
    }

    /**
     * Does nothing without a feed ad. Each call creates a new container and drops the earlier one
     * along with its children.
     */
    public void setNativeDataLoadSuccess(Context context) {
        if (feedAd != null) {
            isLoadSuccess = true;
            frameLayout = new FrameLayout(context);

        }
    }

    //真实设备分辨率
    private DisplayMetrics getRealMetrics(Context context) {
        // A null context returns metrics with all fields at zero; otherwise this matches the
        // adapter's real-metrics lookup.
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return metrics;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealMetrics(metrics);
        } else {
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(defaultDisplay, metrics);
            } catch (Exception e) {
                Log.error(TAG, "Error getting real metrics: " + e.getMessage(), e);
            }
        }
        return metrics;
    }

    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {
        if (nativeADMediaListener != null) {
            this.nativeADMediaListener = nativeADMediaListener;
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        // Each argument is stored only when it is non-null.
        if (activity != null) {
            this.activity = activity;
        }
        if (dislikeInteractionCallback != null) {
            this.dislikeInteractionCallback = dislikeInteractionCallback;
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {
        if (appDownloadListener != null) {
            this.appDownloadListener = appDownloadListener;
        }

    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public View getExpressAdView() {
        // Null before load success and after destroy.
        if (isLoadSuccess && feedAd != null) {
            return frameLayout;
        } else {
            return null;
        }
    }

    @Override
    public void render() {
        // Earlier children are removed first, so repeated render calls leave only the newest ad
        // view in the container.
        if (isLoadSuccess && feedAd != null) {
            if (frameLayout != null) {
                if (frameLayout.getChildCount() > 0) {

                    frameLayout.removeAllViews();
                }
            }
            //创建BMaxAdViewConfiguration对象
            BMaxAdViewConfiguration configuration = new BMaxAdViewConfiguration.Builder()
                    .setParentView(frameLayout)
                    .build();
            // The feed ad is handed the container as its parent view through this configuration.
            feedAd.applyConfiguration(configuration);
        }
    }

    @Override
    public int getNetworkId() {
        // Returns 0 when there is no adapter.
        int netId = 0;
        if (adAdapter != null) {
            netId = adAdapter.getChannelId();
        }
        return netId;
    }


    /**
     * Left empty because the ad is express: the host's own views are not bound.
     */
    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {

    }


    @Override
    public void bindViewForInteraction(Context context, View clickView, List<View> clickViews, List<View> creativeViews, View closeView) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaContainer) {
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getCTAText() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    /**
     * Returns 0 before load success or after destroy; the adapter then bids 1 in place of 0.
     */
    public int getEcpm() {
        if (feedAd != null && isLoadSuccess) {
            return feedAd.getEcpm();
        }
        return 0;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int logoLayoutRes) {

    }

    /**
     * Does nothing without a feed ad; the results come through the listener registered in the
     * constructor.
     */
    public void loadAd() {
        if (feedAd != null) {
            feedAd.loadAd();

        }

    }

    @Override
    public void destroy() {
        // If destroyAd throws, the error is logged and the resets after it are skipped.
        try {
            if (feedAd != null) {
                feedAd.destroyAd();   //释放广告资源
            }
            isLoadSuccess = false;

            // Once the interaction listener is cleared, the adapter's callbacks find no listener
            // and stop forwarding to the host.
            this.dislikeInteractionCallback = null;
            this.nativeADMediaListener = null;
            this.listener = null;
            this.appDownloadListener = null;
            this.nativeAdInteractionListener = null;

        } catch (Exception e) {
            Log.error(TAG, "Error in destroy: " + e.getMessage(), e);
        }

    }

}
