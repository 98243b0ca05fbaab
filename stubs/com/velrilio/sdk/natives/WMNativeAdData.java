/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

/** One loaded native ad (none is ever loaded here). */
public abstract class WMNativeAdData {
    public abstract View getExpressAdView();

    public abstract void render();

    public abstract void setInteractionListener(NativeAdInteractionListener listener);
    public abstract void setMediaListener(NativeADMediaListener listener);
    public abstract void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);
    public abstract void setDownloadListener(AppDownloadListener listener);
    public abstract boolean isExpressAd();
    public abstract boolean isNativeDrawAd();
    public abstract int getNetworkId();
    public abstract void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render);
    public abstract void bindViewForInteraction(Context context, View clickView, List<View> clickViews, List<View> creativeViews, View closeView);
    public abstract void bindMediaView(Context context, ViewGroup mediaContainer);
    public abstract int getAdPatternType();
    public abstract String getTitle();
    public abstract String getDesc();
    public abstract String getCTAText();
    public abstract Bitmap getAdLogo();
    public abstract String getIconUrl();
    public abstract List<String> getImageUrlList();
    public abstract int getInteractionType();
    public abstract List<WMImage> getImageList();
    public abstract void bindImageViews(Context context, List<ImageView> imageViews, int logoLayoutRes);
    public abstract void destroy();

    /** Video events of a native ad (no member is called). */
    public interface NativeADMediaListener {
    }

    /** Download events of an app-install ad (no member is called). */
    public interface AppDownloadListener {
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
