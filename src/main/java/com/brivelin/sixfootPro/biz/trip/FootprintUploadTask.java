/*
 * Uploads every pending footprint of one track to the server in a background AsyncTask and reports
 * progress and an overall outcome to subclasses. uploadFootprints queries Realm for records with
 * sync status 1 and the given trackId. For each record it opens a transaction, marks the record 2,
 * posts it through uploadFootprint, and commits it as 3 with the server id or back as 1.
 * uploadFootprint builds a multipart form from the record and attaches a photo, video or audio
 * file depending on kind. AsyncTask delivers progress and the result to onProgress and onResult on
 * the UI thread.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Subclasses supply onProgress and onResult; execute must be given the trip id first and the track
 * id second.
 */
public abstract class FootprintUploadTask extends AsyncTask<Long, Integer, Boolean> {
    protected abstract void onProgress(Integer... values);

    protected abstract void onResult(Boolean result);

    @Override
    protected Boolean doInBackground(Long... params) {
        return uploadFootprints(params);
    }

    /**
     * Returns true only when every pending record was uploaded; false when none were pending, on
     * cancellation, or when any single upload failed. Needs at least two params, otherwise the
     * indexing throws.
     */
    protected Boolean uploadFootprints(Long... params) {
        long tripId = params[0].longValue();
        long trackId = params[1].longValue();
        Realm realm = SixfootRealm.getInstance().getRealm();
        // sync status: 1 pending, 2 uploading, 3 uploaded
        RealmResults<RMFootprintTable> results = realm.where(RMFootprintTable.class).equalTo("syncStatus", Byte.valueOf((byte) 1)).equalTo("trackId", Long.valueOf(trackId)).findAll();
        // With nothing pending, the Realm it opened is closed and false is reported, so an empty
        // track never counts as success.
        if (CollectionUtils.isEmpty(results)) {
            realm.close();
            return Boolean.valueOf(false);
        }
        // total is the pending count, i counts successful uploads, and count counts processed
        // items whether or not they succeeded.
        int total = results.size();
        int i = 0;
        int count = 0;
        // One client is shared by all uploads; the two-minute read and write timeouts leave room
        // for large media bodies.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(SixfootRetrofit.CacheInterceptor).connectTimeout(10, TimeUnit.SECONDS).readTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES).build();
        try {
            Iterator it = results.iterator();
            while (it.hasNext()) {
                RMFootprintTable item = (RMFootprintTable) it.next();
                // Cancellation is checked before each item, so an upload already in flight
                // finishes and the remaining records stay pending.
                if (isCancelled()) {
                    realm.close();
                    if (!realm.isClosed()) {
                        if (realm.isInTransaction()) {
                            realm.commitTransaction();
                        }
                        realm.close();
                    }
                    return Boolean.valueOf(false);
                }
                // Status change, network call and final status all sit in one transaction; a
                // failed upload returns the record to pending so a later run retries it.
                realm.beginTransaction();
                item.setSyncStatus((byte) 2);
                ResponseBase<ResponseFootprintUpload> resp = uploadFootprint(tripId, item, client);
                if (resp == null || !resp.ret) {
                    item.setSyncStatus((byte) 1);
                } else {
                    item.setWebId(resp.data.getId());
                    item.setSyncStatus((byte) 3);
                    i++;
                }
                realm.commitTransaction();
                // Progress is (total, processed): the third of five records gives (5, 3), reported
                // even when that upload failed.
                publishProgress(new Integer[]{Integer.valueOf(total), Integer.valueOf(count + 1)});
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!realm.isClosed() && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        } finally {
            // On every exit path the Realm is closed here, committing first if a transaction is
            // still open.
            if (!realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                    realm.close();
                } else {
                    realm.close();
                }
            }
        }
        return Boolean.valueOf(i == total);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        onProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        onResult(result);
    }

    /**
     * Returns null without any network call when the media file is missing or the photo copy could
     * not be written; otherwise the parsed response, or null on an IO failure.
     */
    private ResponseBase<ResponseFootprintUpload> uploadFootprint(long tripId, RMFootprintTable footprint, OkHttpClient client) {
        String title;
        File fileUpload;
        ResponseBase<ResponseFootprintUpload> response;
        String footprintTitle = footprint.getDescription();
        // An empty description is sent as a fixed placeholder title.
        if (TextUtils.isEmpty(footprintTitle)) {
            title = "未命名";
        } else {
            title = footprintTitle;
        }
        // Integer division truncates, e.g. a time of 1234567 is sent as 1234.
        long occurtime = footprint.getTime() / 1000;
        String localPath = FootprintUtils.getLocalFootprintPath(footprint);
        // kind 3 carries no media file
        if (footprint.getKind() != (byte) 3) {
            if (TextUtils.isEmpty(localPath)) {
                return null;
            }
            // Strips the file URI prefix so the value works as a plain filesystem path.
            localPath = localPath.replace("file://", "");
            fileUpload = new File(localPath);
            if (!fileUpload.exists()) {
                return null;
            }
        } else {
            fileUpload = null;
        }
        String address = footprint.getAddress();
        if (address == null) {
            address = "";
        }
        String location = address;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("trip_id", String.valueOf(tripId)).addFormDataPart("title", title).addFormDataPart("lon", String.valueOf(footprint.getLongitude())).addFormDataPart("lat", String.valueOf(footprint.getLatitude())).addFormDataPart("elev", String.valueOf(footprint.getAltitude())).addFormDataPart("content_type", RecordHelper.getLocalFootprintType(footprint.getKind())).addFormDataPart("length", String.valueOf(footprint.getDistance())).addFormDataPart("occurtime", String.valueOf(occurtime)).addFormDataPart("place_name", location).addFormDataPart("duration", String.valueOf(footprint.getAudioDuration()));
        File tempFile = null;
        // Photos are not sent as stored: the original is decoded down-sampled and saved to a file
        // named after the record id, e.g. id 42 gives 42.jpg in the thumbnail directory, and that
        // copy is uploaded.
        if (footprint.getKind() == (byte) 0) {
            String imgPath = StorageUtils.getThumbnailPath(String.format(Locale.getDefault(), "%d.jpg", new Object[]{Long.valueOf(footprint.getId())}));
            File imgFile = new File(imgPath);
            ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmap(localPath, 2048, 2048), imgPath, 1024);
            if (!imgFile.exists()) {
                return null;
            }
            builder.addFormDataPart("original_filename", "footprint.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), imgFile));
            tempFile = imgFile;
        } else if (footprint.getKind() == (byte) 1) {
            builder.addFormDataPart("original_filename", "footprint.mp4", RequestBody.create(MediaType.parse("multipart/form-data"), fileUpload));
        } else if (footprint.getKind() == (byte) 2) {
            builder.addFormDataPart("original_filename", "footprint.aac", RequestBody.create(MediaType.parse("multipart/form-data"), fileUpload));
        }
        okhttp3.RequestBody requestBody = builder.build();
        // The trip id appears both in this URL path and in the trip_id form field.
        Request request = new Request.Builder().url(SixfootRetrofit.domain + "/api/v3/trip/" + tripId + "/footprint/create/").post(requestBody).build();
        try {
            String jsonResp = client.newCall(request).execute().body().string();
            response = (ResponseBase) GsonSingleton.getGson().fromJson(jsonResp, new FootprintUploadResponseType(this).getType());
            // Only the photo copy is removed once a response is read; video and audio originals
            // stay untouched.
            if (tempFile != null) {
                tempFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
