/*
 * Receives a loaded thumbnail for one footprint, caches it in the overlay under that footprint's
 * id and asks the overlay to redraw the map.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.graphics.Bitmap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 异步加载足迹缩略图后的回调，缓存图片并刷新地图
 */
class ThumbnailObserver implements Observer<Bitmap> {

    final MyFootprintOverlay overlay;
    final String footprintId;

    ThumbnailObserver(MyFootprintOverlay overlay, String footprintId) {
        this.overlay = overlay;
        this.footprintId = footprintId;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Bitmap bitmap) {
        // Stored before invalidating so the redraw can read this bitmap from the cache.
        overlay.bitmapCacheArray.put(footprintId, bitmap);
        overlay.invalidateMap();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
