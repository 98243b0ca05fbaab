/*
 * Presenter for the record screen that turns capture events into footprint rows in Realm and
 * drives the remote life line. Media saves copy the file (photos only) on an io thread, then write
 * the row on the main thread through insertFootprint, where every save path ends. The interface
 * saveFootprint then moves the view to the newest footprint of the track. The life line keeps its
 * start time and created id in shared preferences between startLifeLine and stopLifeLine, so stop
 * only calls the server after a start whose response carried data.
 */
package com.brivelin.sixfootPro.biz.record.presenter.impl;

import android.location.Location;
import android.net.Uri;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.LifeLineData;
import com.brivelin.sixfoot.lib.net.response.LifeLineRequestBody;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.LifeLineManager;
import com.brivelin.sixfootPro.biz.VipInfoManager;
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TakePhotoUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;

public class RecordPresenterImpl implements RecordInterface.Presenter {

    /**
     * All queries and writes go through this instance; a Realm is bound to the thread that opened
     * it, which is why the async paths observe on the main thread before touching it.
     */
    private final Realm realm;

    /**
     * Set to null by loadData; the async callbacks below check for null before calling it.
     */
    private RecordInterface.View view;

    public RecordPresenterImpl(Realm realm, RecordInterface.View view) {
        this.realm = realm;
        this.view = view;
    }

    @Override
    public void onStart() {
        // Not used
    }

    @Override
    public void onStop() {
        // Not used
    }

    @Override
    public void loadData() {
        view = null;
    }

    @Override
    public void loadImportCount(long currentTrackId) {

        // resolveLastTime gives 0 when the track has neither footprints nor GPS points, and 0 here
        // means no count is made and no prompt is shown.
        final long time = resolveLastTime(currentTrackId);

        if (time == 0) {
            return;
        }

        // Counting runs on the io thread and the result is delivered on the main thread, where the
        // view may be touched; the same time is passed on to showImportPrompt.
        FootprintUtils.getNeedImportImagesCountObservable(SixfootApp.getInstance2(), time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        showImportCount(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed count is only logged, so the view gets no prompt.
                        e.printStackTrace();
                    }

                    public void showImportCount(Integer integer) {
                        // A zero count or a detached view shows nothing; e.g. 3 found with the
                        // view attached calls showImportPrompt(3, time).
                        if (integer > 0 && view != null) {
                            view.showImportPrompt(integer, time);
                        }
                    }
                });
    }

    /**
     * Returns 0 early when the track has no footprint and no GPS point; otherwise the result is
     * RecordHelper.getTripLastTime for the track.
     */
    private long resolveLastTime(long currentTrackId) {
        Number max = realm.where(RMFootprintTable.class).equalTo("trackId", currentTrackId)
                .max("time");
        long lastTime;

        if (max == null) {
            Number min = realm.where(RMGpsPointTable.class)
                    .equalTo("trackId", currentTrackId).min("time");
            if (min == null) {
                return 0;
            }
            lastTime = min.longValue();
        } else {
            lastTime = max.longValue();
        }

        if (String.valueOf(lastTime).length() > 10) {
            lastTime /= 1000;
        }

        return RecordHelper.getTripLastTime(currentTrackId);
    }

    @Override
    public void saveFootprint(byte kind, long currentTrackId, float distance,
                              Location location, Uri uri, boolean isContinue) {
        // Kind 3 has no media: the row is written at once with a null file path and no io work.
        if (kind == 3) {
            insertFootprint(kind, distance, location, currentTrackId, null, isContinue);

            // The newest index is the track's row count minus one, e.g. after the fifth footprint
            // of the track the view is set to 4.
            long count = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", currentTrackId)
                    .count();
            view.setCurrentIndex((int) count - 1);
            return;
        }

        // dest reuses the source file name inside the track's footprint folder.
        final File src = new File(uri.getPath());
        final File dest = new File(FilePathUtils.getFootprintDir(SixfootApp.getInstance2(), currentTrackId), src.getName());

        // The copy runs on the io thread (subscribeOn applies wherever it sits in the chain) and
        // the row is written on the main thread, where the Realm is used.
        Single.fromCallable(() -> copyFileIfNeeded(kind, src, dest))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        onSaved(aBoolean);
                    }

                    public void onSaved(Boolean aBoolean) {
                        // Photos point at the copy in the track folder; other kinds keep the
                        // original uri.
                        if (kind == 0) {
                            insertFootprint(kind, distance, location, currentTrackId, Uri.fromFile(dest).toString(), isContinue);
                        } else {
                            insertFootprint(kind, distance, location, currentTrackId, uri.toString(), isContinue);
                        }

                        // Here the original uri is announced to the gallery, not the copy.
                        TakePhotoUtils.galleryAddPic(SixfootApp.getInstance2(), uri);
                        if (view != null) {
                            long count = realm.where(RMFootprintTable.class)
                                    .equalTo("trackId", currentTrackId)
                                    .count();
                            view.setCurrentIndex((int) count - 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the copy fails no row is written and the index is not moved.
                        e.printStackTrace();
                    }
                });
    }

    // Only kind 0 copies the source file into the track's folder
    private static Boolean copyFileIfNeeded(byte kind, File src, File dest) throws Exception {
        if (kind == 0) {
            FilePathUtils.copyFile(src, dest);
        }
        // Always true; a failed copy surfaces as an exception, which reaches onError instead.
        return true;
    }

    @Override
    public void startLifeLine() {
        // Both checks must pass: non-VIP users or a disabled life line get no toast, no saved time
        // and no request.
        if(!VipInfoManager.INSTANCE.isVip(SixfootApp.getInstance2()))
            return ;
        if(!LifeLineManager.getInstance().getEnabled())
            return ;

        ToastGlobal.showToast("生命线记录已开启");

        // The start time is saved before the request is sent, so it is kept even if the request
        // fails.
        long currentTime = System.currentTimeMillis();
        EasySharePreference.saveLifeLineLastTime(SixfootApp.getInstance2(), currentTime);
        SixfootFactory.getService(IServiceUser.class)
                .createLifeLine()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<LifeLineData>>() {
                    @Override
                    public void onSuccess(ResponseBase<LifeLineData> lifeLineResponse) {
                        handleCreateResponse(lifeLineResponse);
                    }

                    @Override
                    public void onFinish() {}

                    public  void handleCreateResponse(ResponseBase<LifeLineData> responseBase){
                        // The created id is stored whether or not the view is still attached when
                        // the response arrives.
                        if (responseBase != null && responseBase.data != null) {
                            // A response without data leaves the stored id as it was, so after a
                            // fresh stop a later stopLifeLine finds none and skips the server
                            // call.
                            EasySharePreference.saveLifeLineCreateId(SixfootApp.getInstance2(),
                                    responseBase.data.getId());
                        }
                    }
                });
    }

    @Override
    public void stopLifeLine(LifeLineRequestBody body) {
        final long lifeLineCreateId = EasySharePreference.getLifeLineCreateId(SixfootApp.getInstance2());
        // No stored id means no start response arrived; both stored values are reset and no
        // request is made.
        if(lifeLineCreateId <= 0) {
            EasySharePreference.saveLifeLineLastTime(SixfootApp.getInstance2(),0L);
            EasySharePreference.saveLifeLineCreateId(SixfootApp.getInstance2(),0L);
            return;
        }

        // A non-VIP user returns here without clearing the stored id and time.
        if(!VipInfoManager.INSTANCE.isVip(SixfootApp.getInstance2()))
            return ;

        // The id is sent as decimal text, e.g. 42 becomes "42".
        SixfootFactory.getService(IServiceUser.class)
                .stopLifeLine(lifeLineCreateId+"",body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<LifeLineData>>() {
                    @Override
                    public void onSuccess(ResponseBase<LifeLineData> lifeLineResponse) {
                        handleStopResponse(lifeLineResponse);
                    }

                    @Override
                    public void onFinish(){}

                    public void handleStopResponse(ResponseBase<LifeLineData> responseBase) {
                        if (responseBase != null && responseBase.data != null) {
                            if (view != null) {
                            }
                        }
                    }
                });

        // Both values are cleared as soon as the request is sent, before its response arrives, so
        // a second stop finds no id.
        EasySharePreference.saveLifeLineLastTime(SixfootApp.getInstance2(),0L);
        EasySharePreference.saveLifeLineCreateId(SixfootApp.getInstance2(),0L);
    }

    /**
     * Record screen V2: a text footprint (kind 3) with its description. The capture and draft
     * session ids name the screen's capture/draft flow; the footprint row has no field for them.
     */
    public void saveTextFootprint(long trackId, float distance, Location location, boolean isContinue,
                                  String description, String captureSessionId, String draftSessionId) {
        // Stored as kind 3 with no file and no marker fields; the description is the only extra
        // value kept.
        insertFootprint((byte) 3, distance, location, trackId, null, isContinue, description, null, null);
    }

    /** Record screen V2: a photo footprint; onDone runs on the main thread once it is stored. */
    public void saveImageFootprint(long trackId, float distance, Location location, String path, boolean isContinue,
                                   String description, String captureSessionId, String draftSessionId,
                                   boolean isVideo, Runnable onDone) {
        // isVideo picks kind 1 or 0; only kind 0 is copied into the track folder, so a video row
        // points at path itself, and the gallery is always notified.
        saveMediaFootprint(isVideo ? (byte) 1 : (byte) 0, trackId, distance, location, path, isContinue,
                description, null, null, true, onDone, null);
    }

    /** Record screen V2: a video footprint; onDone runs on the main thread once it is stored. */
    public void saveVideoFootprint(long trackId, float distance, Location location, String path, boolean isContinue,
                                   String description, String captureSessionId, String draftSessionId,
                                   boolean isVideo, Runnable onDone) {
        // Same call as saveImageFootprint: the kind comes from isVideo, not from which of the two
        // methods is used.
        saveMediaFootprint(isVideo ? (byte) 1 : (byte) 0, trackId, distance, location, path, isContinue,
                description, null, null, true, onDone, null);
    }

    /**
     * Record screen V2: a photo footprint with a marker category/subtype (album photos matched to
     * the track). copyToTrackDir copies the file into the track's footprint folder; addToGallery
     * announces it to the media scanner. onSaved / onError run on the main thread.
     */
    public void saveFootprint(long trackId, float distance, Location location, String path, boolean isContinue,
                              String description, String markerCategory, String markerSubtype,
                              boolean copyToTrackDir, boolean addToGallery, Runnable onSaved, Runnable onError) {
        // Without a copy the row is written synchronously on the calling thread, which must own
        // the Realm; onError is never run on this branch.
        if (!copyToTrackDir) {
            Uri stored = Uri.fromFile(new File(path));
            insertFootprint((byte) 0, distance, location, trackId, stored.toString(), isContinue,
                    description, markerCategory, markerSubtype);
            if (addToGallery) {
                TakePhotoUtils.galleryAddPic(SixfootApp.getInstance2(), stored);
            }
            if (onSaved != null) {
                onSaved.run();
            }
            return;
        }
        // With a copy the kind is fixed at 0, so the file always goes into the track folder.
        saveMediaFootprint((byte) 0, trackId, distance, location, path, isContinue, description,
                markerCategory, markerSubtype, addToGallery, onSaved, onError);
    }

    /** Record screen V2: stores a footprint built elsewhere (e.g. a batch) under trackId. */
    public void saveFootprint(long trackId, RMFootprintTable footprint, boolean isContinue, boolean addToGallery) {
        // The footprint's location fields are rebuilt into a Location only so insertFootprint can
        // read them back.
        Location location = new Location("footprint");
        location.setLatitude(footprint.getLatitude());
        location.setLongitude(footprint.getLongitude());
        location.setAltitude(footprint.getAltitude());
        location.setAccuracy(footprint.getAccuracy());
        location.setBearing(footprint.getBearing());
        // A new row is made with a fresh id, the current time and sync status 1; the given
        // footprint's own id, time and track id are not carried over.
        insertFootprint(footprint.getKind(), footprint.getDistance(), location, trackId, footprint.getLocalFilePath(),
                isContinue, footprint.getDescription(), footprint.getMarkerCategory(), footprint.getMarkerSubtype());
        if (addToGallery && footprint.getLocalFilePath() != null) {
            TakePhotoUtils.galleryAddPic(SixfootApp.getInstance2(), footprint.getLocalFilePath());
        }
    }

    // Photos (kind 0) are copied into the track's footprint folder on the io thread, as
    // saveFootprint(kind, ...) does; the row is written on the main thread (Realm's thread).
    private void saveMediaFootprint(byte kind, long trackId, float distance, Location location, String path,
                                    boolean isContinue, String description, String markerCategory,
                                    String markerSubtype, boolean addToGallery, Runnable onSaved, Runnable onError) {
        final File src = new File(path);
        final File dest = new File(FilePathUtils.getFootprintDir(SixfootApp.getInstance2(), trackId), src.getName());
        Single.fromCallable(() -> copyFileIfNeeded(kind, src, dest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // e.g. kind 0 stores the file uri of the copy in the track folder, kind 1
                        // the file uri of path.
                        Uri stored = Uri.fromFile(kind == 0 ? dest : src);
                        insertFootprint(kind, distance, location, trackId, stored.toString(), isContinue,
                                description, markerCategory, markerSubtype);
                        if (addToGallery) {
                            // Unlike the interface saveFootprint, the gallery is told about the
                            // stored file, which for photos is the copy.
                            TakePhotoUtils.galleryAddPic(SixfootApp.getInstance2(), stored);
                        }
                        if (onSaved != null) {
                            onSaved.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed copy writes no row; onError lets the caller react on the main
                        // thread.
                        e.printStackTrace();
                        if (onError != null) {
                            onError.run();
                        }
                    }
                });
    }

    private long insertFootprint(byte kind, float distance, Location location,
                                 long currentTrackId, String filePath, boolean isContinue) {
        return insertFootprint(kind, distance, location, currentTrackId, filePath, isContinue, null, null, null);
    }

    private long insertFootprint(byte kind, float distance, Location location,
                                 long currentTrackId, String filePath, boolean isContinue,
                                 String description, String markerCategory, String markerSubtype) {

        // Ids are the table-wide maximum plus one, e.g. 7 gives 8; an empty table starts at 2
        // because the fallback is 1 before adding one.
        Number max = realm.where(RMFootprintTable.class).max("id");
        long nextId = (max != null ? max.longValue() : 1) + 1;
        // A transaction the caller already opened is reused, but the commit below ends it either
        // way.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RMFootprintTable footprintTable = realm.createObject(RMFootprintTable.class, nextId);
        footprintTable.setTrackId(currentTrackId);
        footprintTable.setLatitude(location.getLatitude());
        footprintTable.setLongitude(location.getLongitude());
        footprintTable.setAltitude(location.getAltitude());
        footprintTable.setAccuracy(location.getAccuracy());
        footprintTable.setBearing(location.getBearing());
        // The row time is the wall-clock time of the insert in milliseconds, not the fix time of
        // the location.
        footprintTable.setTime(System.currentTimeMillis());
        footprintTable.setLocalFilePath(filePath);
        footprintTable.setDistance(distance);
        footprintTable.setSyncStatus((byte) 1);
        footprintTable.setKind(kind);
        footprintTable.setDescription(description);
        footprintTable.setMarkerCategory(markerCategory);
        footprintTable.setMarkerSubtype(markerSubtype);
        if(isContinue) {
            footprintTable.realmSet$isContinue(1);
        } else {
            footprintTable.realmSet$isContinue(0);
        }
        realm.commitTransaction();

        return nextId;
    }

}
