/*
 * Presenter for recording a track. It finds when the track last had a point, asks how many images
 * after that time need importing, and writes new footprints to Realm. File copies and counting run
 * on io threads. Their results come back on the main thread, where the Realm writes and view calls
 * happen. The asynchronous observers check for a detached view before using it.
 */
package com.brivelin.sixfootPro.biz.record.mvp.presenter;

import android.location.Location;
import android.net.Uri;

import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfootPro.biz.record.mvp.RecordContract;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;

public class RecordPresenter implements RecordContract.RecordPresenterContract {
    /**
     * Shared with both observers, which read it on the main thread.
     */
    Realm realm;
    RecordContract.RecordViewContract view;

    public RecordPresenter(Realm realm, RecordContract.RecordViewContract view) {
        this.realm = realm;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void stop() {

    }

    @Override
    public void loadNeedImportCount(long trackId) {
        long lastPointTime = getLastPointTime(trackId);

        // Zero means the track has neither footprints nor GPS points, so no count is requested.
        if (lastPointTime == 0) {
            return;
        }

        // The count is computed on an io thread and delivered on the main thread, where
        // FootprintCountObserver calls the view.
        FootprintUtils.getNeedImportImagesCountObservable(SixfootApp.getInstance2(), lastPointTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FootprintCountObserver(this, lastPointTime));
    }

    /**
     * Uses the track's latest footprint time, or its earliest GPS point time when it has no
     * footprints, and returns it in seconds. It returns 0 when both are missing.
     */
    private long getLastPointTime(long trackId) {
        Number lastRMFootprintTable = realm.where(RMFootprintTable.class)
                .equalTo("trackId", trackId)
                .max("time");
        long lastPointTime;
        if (lastRMFootprintTable == null) {
            Number rmGpsPointTable = realm.where(RMGpsPointTable.class)
                    .equalTo("trackId", trackId)
                    .min("time");
            if (rmGpsPointTable == null) {
                return 0;
            }
            lastPointTime = rmGpsPointTable.longValue();
        } else {
            lastPointTime = lastRMFootprintTable.longValue();
        }

        // Values with more than 10 digits are milliseconds; convert to seconds
        if (String.valueOf(lastPointTime).length() > 10) {
            // For example, 1500000000000 has 13 digits and becomes 1500000000; a 10-digit value is
            // kept.
            lastPointTime = lastPointTime / 1000L;
        }
        return lastPointTime;
    }

    @Override
    public void addPointWithMedia(byte type, long trackId, float distance, Location location, Uri uri) {
        // Type 3 inserts a footprint with no file path right away and moves the view to it without
        // any thread hop.
        if (type == 3) {
            insertFootprint(type, distance, location, trackId, null);
            long count = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackId)
                    .count();
            view.updateIndex((int) count - 1);
        } else {
            // The copy target keeps the source's file name inside the track's footprint folder.
            // The copy itself runs on an io thread and happens only for type 0; other types pass
            // through with true.
            File source = new File(uri.getPath());
            File dest = new File(StorageUtils.getFootprintFilesDir(SixfootApp.getInstance2(), trackId), source.getName());
            Single.fromCallable(() -> {
                // Copy the file into the track's footprint folder
                if (type == 0) {
                    StorageUtils.copyFile(source, dest);
                }
                return true;
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new PhotoSaveObserver(this, type, distance, location, trackId, dest, uri));
        }
    }

    /**
     * Returns the new id, which is one more than the largest id in the table, or 2 when the table
     * is empty. A transaction is opened only if none is open, and it is committed at the end in
     * either case.
     */
    long insertFootprint(byte type, float distance, Location location, long trackId, String localFilePath) {
        Number nextIdOptional = realm.where(RMFootprintTable.class)
                .max("id");

        long nextId;
        if (nextIdOptional == null) {
            nextId = 2;
        } else {
            nextId = nextIdOptional.longValue() + 1;
        }

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RMFootprintTable footprintTable = realm.createObject(RMFootprintTable.class, nextId);
        footprintTable.setTrackId(trackId);
        footprintTable.setLatitude(location.getLatitude());
        footprintTable.setLongitude(location.getLongitude());
        footprintTable.setAltitude(location.getAltitude());
        footprintTable.setAccuracy(location.getAccuracy());
        footprintTable.setBearing(location.getBearing());
        // Stored in milliseconds; getLastPointTime divides values of more than 10 digits by 1000.
        footprintTable.setTime(System.currentTimeMillis());
        footprintTable.setLocalFilePath(localFilePath);
        footprintTable.setDistance(distance);
        footprintTable.setSyncStatus((byte) 1);
        footprintTable.setKind(type);
        realm.commitTransaction();
        return nextId;
    }
}
