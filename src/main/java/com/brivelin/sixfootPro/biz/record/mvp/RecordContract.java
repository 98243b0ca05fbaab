/*
 * Declares the two sides of the record screen: a view that shows how many images wait for import
 * and moves to a footprint index, and a releasable presenter that loads that count and adds
 * footprints.
 */
package com.brivelin.sixfootPro.biz.record.mvp;

import android.location.Location;
import android.net.Uri;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.biz.lifecycle.Releasable;

public interface RecordContract {
    interface RecordViewContract extends IBaseView {
        void showNeedImportCount(int count, long startTime);

        void updateIndex(int index);
    }

    interface RecordPresenterContract extends Releasable {
        void start();

        void stop();

        void loadNeedImportCount(long trackId);

        /**
         * The presenter treats type 3 as a footprint without a file and copies the file only for
         * type 0.
         */
        void addPointWithMedia(byte type, long mTrackId, float mDistance, Location location, Uri uri);
    }
}
