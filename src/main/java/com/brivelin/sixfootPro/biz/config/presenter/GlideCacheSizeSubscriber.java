/*
 * On the io scheduler, measures Glide's photo cache directory with the presenter's formatSize,
 * which gives KB or M by integer division, and emits that single String before completing for
 * GlideCacheSizeObserver.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.SixfootApp;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class GlideCacheSizeSubscriber implements ObservableOnSubscribe<String>{

    final CachePresenter presenter;
    GlideCacheSizeSubscriber(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {

        File glideCacheFolders = Glide.getPhotoCacheDir(SixfootApp.getApp());

        String size = presenter.formatSize(glideCacheFolders);

        e.onNext(size);
        e.onComplete();
    }
}
