/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/** One loaded native ad (none is ever loaded here). */
public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    String getIconUrl();

    List<String> getImgList();

    int getAdPatternType();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    String getECPMLevel();

    void preloadVideo(VideoPreloadListener listener);

    void bindMediaView(MediaView view, com.qq.e.ads.cfg.VideoOption option, NativeADMediaListener listener);

    void resume();

    void stopVideo();

    void pauseVideo();

    void resumeVideo();
}
