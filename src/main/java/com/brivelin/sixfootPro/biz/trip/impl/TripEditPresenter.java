/*
 * Saves trip edits to the server: track details, the public flag and a new cover image. Each call
 * first shows loading on the view, then runs on the io scheduler and reports on the main thread,
 * with callbacks that skip UI work once loadData has cleared the view. Saving a cover takes two
 * steps. uploadCover shrinks the picture into a temporary file and uploads it under a dated random
 * key on a background thread, and saveTripCover then sends that key to the track service. An empty
 * key ends the chain with loading hidden.
 */
package com.brivelin.sixfootPro.biz.trip.impl;

import android.text.TextUtils;

import com.qiniu.android.storage.UploadManager;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU;
import com.brivelin.sixfootPro.biz.trip.presenter.TripEditMvpPresenter;
import com.brivelin.sixfootPro.biz.trip.view.ITripEditView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TripEditPresenter implements TripEditMvpPresenter {
    /**
     * Cleared by loadData; later callbacks check it, but the public methods call it directly and
     * need it set.
     */
    private ITripEditView view;

    public TripEditPresenter(ITripEditView view) {
        this.view = view;
    }

    @Override
    public void showTrackEdit(ResponseTrackDetail trackDetail) {
        // The caller's object is changed in place, so it also shows "other" after this call.
        if ("import".equals(trackDetail.activity)) {
            trackDetail.activity = "other";
        }

        view.showLoading();

        IServiceTrack serviceTrack = SixfootFactory.getService(IServiceTrack.class);
        // The edit timestamp is in seconds: the current millisecond time divided by 1000.
        serviceTrack.modifyTrack(trackDetail.id, trackDetail.name,
                trackDetail.activity,trackDetail.difficulty,
                trackDetail.story, System.currentTimeMillis()/1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponseBase responseBase = (ResponseBase) data;
                        handleTrackUpdated(responseBase);
                    }

                    // On success the view gets showSaving and on error showError. onFinish does
                    // nothing, so loading is never hidden by this request.
                    private void handleTrackUpdated(ResponseBase body) {
                        if (view == null) {
                            return;
                        }

                        view.showSaving();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view == null) {
                            return;
                        }
                        view.showError();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void updateTrackPublic(ResponseTrackDetail trackDetail) {
        // The same rewrite of the activity field happens here, although only id and is_public are
        // sent.
        if ("import".equals(trackDetail.activity)) {
            trackDetail.activity = "other";
        }

        view.showLoading();

        IServiceTrack serviceTrack = SixfootFactory.getService(IServiceTrack.class);
        serviceTrack.modifyTrackPublic(trackDetail.id, trackDetail.is_public)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponseBase responseBase = (ResponseBase) data;
                        handleTrackPublicUpdated(responseBase);
                    }

                    // On success the view gets hideSaving, and on error it gets showContent.
                    private void handleTrackPublicUpdated(ResponseBase body) {
                        if (view == null) {
                            return;
                        }

                        view.hideSaving();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view == null) {
                            return;
                        }
                        view.showContent();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void saveTrackName(long trackId, String path) {
        view.showLoading();
        // uploadCover runs on an io thread and its key reaches saveTripCover on the main thread.
        // Any exception thrown by the upload goes to the error lambda, which hides loading.
        Single.fromCallable(() -> uploadCover(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> saveTripCover(trackId, s), throwable -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                });
    }

    private static String uploadCover(String path) throws Exception {
        // Each upload builds its own HTTP client with a 10-second connect timeout, two-minute read
        // and write timeouts and the shared cache interceptor.
        OkHttpClient mOkHttpClient =  new OkHttpClient.Builder()
                .addInterceptor(SixfootRetrofit.CacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();

        UploadManager mUploadManager = new UploadManager();

        // The temporary file is named after the current millisecond time, for example
        // 1700000000123.jpg.
        String thumbPath = FilePathUtils.getFilePath(System.currentTimeMillis() + ".jpg");
        File thumbFile = new File(thumbPath);

        // Scale the picture down and write it to the thumbnail file
        ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmap(path, 2048, 2048), thumbPath, 1024);

        final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault());
        // Takes the first five characters of a random UUID and uppercases them, for example
        // "3f2a9" becomes "3F2A9".
        String mUploadRandomText = UUID.randomUUID().toString().substring(0, 5).toUpperCase();

        // The key has the form tripcover/ followed by the year/month/day/HHmmss path, an
        // underscore, the five random characters and .jpg. The random part keeps two uploads
        // within the same second from colliding.
        String key = String.format(Locale.getDefault(),
                "tripcover/%s_%s.jpg",
                mDateFormat.format(new Date(System.currentTimeMillis())), mUploadRandomText);

        String bucket = "image-sixfoot";

        boolean uploadCoverOk = ProUploadFootprintTaskQINIU.uploadToQiniu(mOkHttpClient, mUploadManager, thumbFile, key, bucket);
        // The thumbnail is deleted whether or not the upload succeeded.
        thumbFile.delete();
        if (uploadCoverOk) {
            return key;
        }

        // An empty string marks a failed upload; saveTripCover then stops and hides loading.
        return "";
    }

    private void saveTripCover(long trackId, String coverUrl) throws Exception{
        // Without a key, no request is sent and only the loading state is cleared.
        if (TextUtils.isEmpty(coverUrl)) {
            if (view != null) {
                view.hideLoading();
            }
            return;
        }

        IServiceTrack serviceTrack = SixfootFactory.getService(IServiceTrack.class);
        serviceTrack.updateTripCover(trackId, coverUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponseBase responseBase = (ResponseBase) data;
                        handleCoverUpdated(responseBase);
                    }

                    private void handleCoverUpdated(ResponseBase body) {
                        if (view == null) {
                            return;
                        }

                        view.onCoverUpdated();
                    }

                    @Override
                    public void onError() {
                        // Only the base handling runs here; loading is hidden in onFinish instead.
                        super.onError();
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadData() {
        // Only detaches the view, so any request still in flight finishes without touching it.
        this.view = null;
    }
}
