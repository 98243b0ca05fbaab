/*
 * Presenter that sends trip edits to the server and uploads images for a TripEditView.
 * saveTrackDetail sends the edited fields through the track service and hands the reply to
 * TripModifyObserver. uploadTripCover decodes, compresses and uploads the image on an io thread,
 * then saveTripCover registers the resulting key, and TripCoverObserver reports back.
 * uploadDescriptionImage runs the same compress-and-upload steps on the calling thread and returns
 * a URL or null. Both observers share the view field and read it when their callbacks fire, so
 * after detachView nulls it, late replies skip the view.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qiniu.android.storage.UploadManager;
import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.biz.trip.FootprintUploadTask2;
import com.brivelin.sixfootPro.biz.trip.contract.TripDetailEditor;
import com.brivelin.sixfootPro.biz.trip.ui.TripEditView;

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

public class TripDetailPresenter2 implements TripDetailEditor {
    /**
     * Package-visible so both observers can read it; it is null after detachView, and the
     * observers check it before each use.
     */
    TripEditView view;

    public TripDetailPresenter2(TripEditView view) {
        this.view = view;
    }

    @Override
    public void saveTrackDetail(ResponseTrackDetail detail) {
        // The server gets "other" in place of "import"; this rewrites the caller's own detail
        // object, so the change is still visible after the call.
        if ("import".equals(detail.activity)) {
            detail.activity = "other";
        }
        this.view.showLoading();
        // The last argument is in seconds: 12,345 ms integer-divides to 12. The request runs on an
        // io thread and its reply reaches TripModifyObserver on the main thread.
        SixfootFactory.getService(IServiceTrack.class)
                .modifyTrack(detail.id, detail.name, detail.activity, detail.difficulty, detail.story, System.currentTimeMillis() / 1000L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripModifyObserver(this));
    }

    /**
     * Returns the image URL on success or null when the upload reports failure; unlike
     * uploadTripCover it does every step on the calling thread and touches no view.
     */
    public String uploadDescriptionImage(String path) {
        String resultPath = null;
         OkHttpClient okHttpClient =
                    new OkHttpClient.Builder().addInterceptor(SixfootRetrofit.CacheInterceptor)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.MINUTES)
                            .writeTimeout(2, TimeUnit.MINUTES)
                            .build();
         UploadManager uploadManager = new UploadManager();
         String uploadTokenConfig = "image-sixfoot";
            String uploadImageFile;
            //decode,指定最大值
            Bitmap bitmap;
            // The compressed copy is written to a temporary file named from the current
            // millisecond time, at a path from StorageUtils.getThumbnailPath.
            uploadImageFile = StorageUtils.getThumbnailPath(System.currentTimeMillis() + ".jpg");
            File resultFile = new File(uploadImageFile);
            //decode一张图片大小超过最大值（必须压缩）的Bitmap到指定大小
            bitmap = ImageUtils.decodeSampledBitmap(path, 2048, 2048);


        ImageUtils.saveBitmap(bitmap, uploadImageFile, 1024);

            String dirname = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

            String uuid = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
            // The key joins a date-time folder path with five uppercase UUID hex characters, e.g.
            // tripdescription/yyyy/MM/dd/HHmmss_3F9A0.jpg, so uploads within the same second are
            // unlikely to collide.
            String key = String.format(Locale.getDefault(), "tripdescription/%s_%s.jpg", dirname, uuid);
        boolean uploaded = FootprintUploadTask2.uploadToQiniu(okHttpClient, uploadManager, resultFile, key, uploadTokenConfig);
        // The temporary file is removed whether the upload returned true or false.
        resultFile.delete();
        if (uploaded)
                {
                // The URL is a fixed image host, then the key, then a fixed suffix.
                resultPath = "http://image.tripphotos.example/" + key + "-.gallery";
                }
            return resultPath;

    }



    /**
     * Shows loading, then runs uploadCoverImage on an io thread and passes its key to
     * saveTripCover on the main thread; if it throws, the error handler only hides the loading
     * indicator.
     */
    @Override
    public void uploadTripCover(long tripId,String imgPath) {
        view.showLoading();
        // uploadCoverImage reports failure as an empty string rather than null, because an RxJava
        // 2 Single treats a null result as an error; saveTripCover checks for that empty key.
        Single.fromCallable(() -> uploadCoverImage(imgPath))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((key) -> saveTripCover(tripId, key), (e) -> {
              if (view != null) {
                  view.hideLoading();
              }
          });
    }

    /**
     * Same decode, compress, upload and delete steps as uploadDescriptionImage, but under the
     * tripcover/ prefix. It returns the bare key rather than a URL, or "" when the upload reports
     * failure. Exceptions go to the Single's error handler.
     */
    private static String uploadCoverImage(String imgPath) throws Exception {
        OkHttpClient okHttpClient =
                new OkHttpClient.Builder().addInterceptor(SixfootRetrofit.CacheInterceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(2, TimeUnit.MINUTES)
                        .writeTimeout(2, TimeUnit.MINUTES)
                        .build();
        UploadManager uploadManager = new UploadManager();
        String uploadTokenConfig = "image-sixfoot";
        String uploadImageFile;
        //decode,指定最大值
        Bitmap bitmap;
        uploadImageFile = StorageUtils.getThumbnailPath(System.currentTimeMillis() + ".jpg");
        File resultFile = new File(uploadImageFile);
        //decode一张图片大小超过最大值（必须压缩）的Bitmap到指定大小
        bitmap = ImageUtils.decodeSampledBitmap(imgPath, 2048, 2048);


        ImageUtils.saveBitmap(bitmap, uploadImageFile, 1024);

        String dirname = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

        String uuid = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
        String key = String.format(Locale.getDefault(), "tripcover/%s_%s.jpg", dirname, uuid);
        boolean uploaded = FootprintUploadTask2.uploadToQiniu(okHttpClient, uploadManager, resultFile, key, uploadTokenConfig);
        resultFile.delete();
        if (uploaded) {
            return key;
        }
        return "";
    }

    /**
     * Runs on the main thread as the success consumer. An empty key ends the loading state here,
     * while a real key goes to the track service, and TripCoverObserver hides loading when that
     * request finishes.
     */
    private void saveTripCover(long tripId,String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            if (view != null) {
                view.hideLoading();
            }
            return;
        }
        SixfootFactory.getService(IServiceTrack.class)
                .updateTripCover(tripId, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripCoverObserver(this));
    }

    /**
     * Drops the view so later callbacks skip their view updates; saveTrackDetail and
     * uploadTripCover dereference view directly, so they may only be called while a view is
     * attached.
     */
    @Override
    public void detachView() {
        this.view = null;
    }
}
