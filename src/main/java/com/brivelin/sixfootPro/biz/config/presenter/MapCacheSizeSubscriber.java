/*
 * On the io scheduler, adds up the sizes of the map subdirectories counted as cache, formats the
 * total as KB or M, and emits it once for MapCacheSizeObserver. Each directory is measured with
 * getDirSizeKb and truncated before summing, so remainders under 1 KB are lost per directory: two
 * folders of 1500 bytes each add up to 2 KB, not 3.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Locale;

import com.obverio.maps.applib.utils.StorageUtils;

class MapCacheSizeSubscriber implements ObservableOnSubscribe<String>{

    final CachePresenter presenter;

    MapCacheSizeSubscriber(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {

        File mapCacheFolder = new File(StorageUtils.getBaseDir(), "map");

        // Only directories without "_" in their name are counted as map cache
        long totalMapCache = 0;
        File[] files = mapCacheFolder.listFiles();
        // A null listing, from a missing or unreadable folder, is treated as empty, which gives "0
        // KB".
        for(File file: files == null ? new File[0] : files) {
            if(file.isDirectory() && !file.getName().contains("_"))
                totalMapCache += presenter.getDirSizeKb(file);
        }

        String mapCacheSize ="%d KB";
        // The rule matches formatSize but works on the summed KB. For example, 2048 gives " 2 M",
        // 1024 stays "1024 KB", and 1900 gives " 1 M".
        if(totalMapCache > 1024)
        {
            totalMapCache = totalMapCache/1024;
            mapCacheSize = " %d M";
        }

        String size = String.format(Locale.getDefault(), mapCacheSize, totalMapCache);

        e.onNext(size);
        e.onComplete();
    }
}
