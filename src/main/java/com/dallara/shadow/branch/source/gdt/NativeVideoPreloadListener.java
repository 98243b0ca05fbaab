/*
 * Finishes a native load that waits for video caching: on success it passes the stored ad list to
 * the load listener's callback, and on failure it reports a GdtMaterialError with code 9.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.qq.e.ads.nativ.VideoPreloadListener;

import java.util.List;

/**
 * 功 能：Gdt Video预加载状态监听器
 */
public class NativeVideoPreloadListener implements VideoPreloadListener {
    // 外部类
    public final NativeMaterialLoadListener outer;
    /**
     * Passed unchanged to onSuccess once the video is cached.
     */
    public final List ads;

    public NativeVideoPreloadListener(NativeMaterialLoadListener outer, List ads) {
        this.outer = outer;
        this.ads = ads;
    }

    @Override
    public void onVideoCached() {
        LoadCallback<NativeMaterial> loadCallback = outer.callback;
        loadCallback.onSuccess(ads);
    }

    @Override
    public void onVideoCacheFailed(int errorCode, String msg) {
        LoadCallback<NativeMaterial> loadCallback = outer.callback;
        loadCallback.onError(new GdtMaterialError(9, "video cache failed!"));
    }
}
