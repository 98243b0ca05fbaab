/*
 * Completes a single-video load for NativeLoadListener once preloading ends. When the video is
 * cached, the kept list goes to the original callback. When caching fails, the callback gets error
 * 9 with a fixed message, and the SDK's code and message are dropped.
 */
package com.dallara.shadow.branch.source.gdt;

import com.qq.e.ads.nativ.VideoPreloadListener;

import java.util.List;

public class VideoCacheListener implements VideoPreloadListener {
    public final NativeLoadListener parent;
    public final List list;

    public VideoCacheListener(NativeLoadListener parent, List modelList) {
        this.parent = parent;
        this.list = modelList;
    }

    @Override
    public void onVideoCacheFailed(int i, String s) {
        GdtMaterialError error = new GdtMaterialError(9, "video cache failed!");
        parent.callback.onError(error);
    }

    @Override
    public void onVideoCached() {
        parent.callback.onLoaded(list);
    }
}
