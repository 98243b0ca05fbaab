/*
 * On the io scheduler, empties each subdirectory of the "map" folder under StorageUtils.getBaseDir
 * whose name has no underscore, then emits true. Plain files and underscore-named folders are left
 * alone, and a missing folder clears nothing but still emits true.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import com.obverio.maps.applib.utils.StorageUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class ClearMapCacheSubscriber implements ObservableOnSubscribe<Boolean>{

    final CachePresenter presenter;
    ClearMapCacheSubscriber(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

        File mapCacheFolder = new File(StorageUtils.getBaseDir(), "map");
        File[] files = mapCacheFolder.listFiles();
        if(files != null) {
            for(File file: files) {
                // For example, a folder "a" is cleared, while "a_b" and a file "c" are kept; the
                // same name rule decides what MapCacheSizeSubscriber counts.
                if(!file.getName().contains("_") && file.isDirectory())
                    StorageUtils.clearDirectory(file);
            }
        }

        e.onNext(true);
        e.onComplete();
    }
}
