/*
 * Runs on the io scheduler: tells Glide to clear its disk cache, then empties Glide's photo cache
 * directory and the StorageUtils temp directory, and emits true followed by completion. An
 * exception thrown here reaches ClearAllCacheObserver.onError instead.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.SixfootApp;
import com.obverio.maps.applib.utils.StorageUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class ClearAllCacheSubscriber implements ObservableOnSubscribe<Boolean> {

    final CachePresenter presenter;
    ClearAllCacheSubscriber(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

        File glideCacheFolders = Glide.getPhotoCacheDir(SixfootApp.getApp());

        // Glide requires clearDiskCache to run off the main thread, and the io scheduler in
        // clearAllCache provides that.
        Glide.get(SixfootApp.getApp()).clearDiskCache();

        StorageUtils.clearDirectory(glideCacheFolders);
        StorageUtils.clearDirectory(new File(StorageUtils.getTempDir()));

        e.onNext(true);
        e.onComplete();
    }
}
