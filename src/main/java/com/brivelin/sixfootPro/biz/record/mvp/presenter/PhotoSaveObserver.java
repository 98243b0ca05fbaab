/*
 * Finishes adding a media footprint after the background copy reports back. It inserts the
 * footprint row through the presenter, adds the media to the gallery, and then moves the view to
 * the newest footprint. It is delivered on the main thread, which lets it use the presenter's
 * Realm.
 */
package com.brivelin.sixfootPro.biz.record.mvp.presenter;

import android.location.Location;
import android.net.Uri;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.TakePhotoUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;

class PhotoSaveObserver implements SingleObserver<Boolean> {

    final RecordPresenter presenter;
    final byte type;
    final float distance;
    final Location location;
    final long trackId;
    /**
     * Copy target in the track's footprint folder; its path is stored only when type is 0.
     */
    final File file;
    final Uri uri;

    PhotoSaveObserver(RecordPresenter presenter, byte type, float distance, Location location, long trackId, File file, Uri uri) {
        this.presenter = presenter;
        this.type = type;
        this.distance = distance;
        this.location = location;
        this.trackId = trackId;
        this.file = file;
        this.uri = uri;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Boolean saved) {
        onPhotoSaved(saved);
    }

    public void onPhotoSaved(Boolean saved) {
        if (type == 0) {
            presenter.insertFootprint(type, distance, location, trackId, Uri.fromFile(file).toString());
            TakePhotoUtils.galleryAddPic(SixfootApp.getInstance2(), uri);
        } else {
            presenter.insertFootprint(type, distance, location, trackId, uri.toString());
            TakePhotoUtils.galleryAddPic(SixfootApp.getInstance2(), uri);
        }

        // The view can be detached while the copy runs, so the index is only pushed while it is
        // still attached.
        if (presenter.view != null) {
            long count = presenter.realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackId)
                    .count();
            // A track's rows count from 1, so count - 1 is the newest row's index; for example, 5
            // rows give index 4.
            presenter.view.updateIndex((int) count - 1);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
