/*
 * Loads a splash ad into a caller's container and tracks its state across callbacks. load builds
 * an AdInfo from the AdRequest and hands a SplashLoadCallback this adapter, the caller's callback
 * and the container. The cancelled and timedOut flags and the download handler live here. The
 * callback, the interaction listener and SplashMaterial read and update them through the static
 * helpers.
 */
package com.dallara.shadow.branch.source.xm;

import android.app.Activity;
import android.view.ViewGroup;

import com.dallara.fs.AdInfo;
import com.dallara.fs.AdManager;
import com.dallara.fs.IAdLoader;
import com.dallara.fs.SplashAd;
import com.dallara.fs.download.DownloadListener;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.dallara.shadow.mediation.api.SplashLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.MaterialWrapper;

/**
 * @des: 加载开屏广告
 */
public class SplashAdapter implements SplashLoader {

    /**
     * Created on the first bindDownload for a downloadable material and then kept, so later calls
     * set nothing new.
     */
    public DownloadListener downloadHandler;
    /**
     * Set only by cancel. Once true, the callbacks stop delivering load, failure and interaction
     * events, though request success or failure is still reported.
     */
    public boolean cancelled;
    /**
     * Marks that a load failure has already been reported. It is set on SDK error as well as on
     * timeout, so only the first of them calls onLoadFailed.
     */
    public boolean timedOut;

    public SplashAdapter() {
    }

    public static void bindDownload(SplashAdapter adapter, SplashAd view, MaterialWrapper material) {
        adapter.bindDownload(view, material);
    }

    public static boolean isCancelled(SplashAdapter adapter) {
        return adapter.cancelled;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setTimedOut(SplashAdapter adapter, boolean timedOut) {
        adapter.timedOut = timedOut;
        return timedOut;
    }

    public static boolean isTimedOut(SplashAdapter adapter) {
        return adapter.timedOut;
    }

    @Override
    public void load(Activity activity, AdRequest request,
                     ViewGroup container, SplashCallback listener) {
        // The application context is used rather than the activity when getting the AdManager.
        AdManager manager = AdManager.getInstance(activity.getApplicationContext());
        IAdLoader loader = manager.createAdLoader();
        // One ad is requested, and the container is passed to the callback so the ad view can be
        // added there on success.
        loader.loadSplashAd(new AdInfo.Builder()
                .setAdCount(1)
                .setAppId(request.appId)
                .setImageWidth(request.imageWidth)
                .setImageHeight(request.imageHeight)
                .setPosId(request.posId)
                .setUserId(request.userId)
                .setMediaExtra(request.mediaExtra)
                .setSceneId(request.sceneId)
                .setExtraInfo(request.extraInfo)
                .build(), new SplashLoadCallback(this, listener, container));

    }

    @Override
    public void cancel() {
        // Only sets a flag. The SDK request is not stopped, and later callbacks check this flag
        // themselves.
        this.cancelled = true;
    }

    private void bindDownload(SplashAd view, MaterialWrapper material) {
        // Nothing is bound for a material that is not a download ad.
        if (!material.isDownload()) {
            return;
        }
        if (null != downloadHandler) {
            return;
        }
        // The factory receives the material, so download events are delivered to that material's
        // registered listeners.
        downloadHandler = DownloadCallbackFactory.create(material);
        view.setDownloadListener(downloadHandler);
    }

}
