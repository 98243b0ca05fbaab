/*
 * Uploads a track's pending footprints to the server one at a time on a background thread and
 * records each outcome in the local Realm store. doInBackground loads the footprints with sync
 * status 1 for the track and sends each one through uploadFootprint as a multipart POST. In its
 * own transaction, each footprint is then marked 3 with the returned web id, or left at 1.
 * Progress is published as (total, handled) after each footprint, and the overall result is true
 * only when every queried footprint was accepted. Subclasses receive both on the main thread
 * through onUploadProgress and onUploadResult.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obverio.maps.applib.utils.FilePathUtils;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ProUploadFootprintTask extends AsyncTask<Long, Integer, Boolean> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @param params params[0] : local track id
     *               params[1] : remote trip id
     * @return true if every pending footprint was uploaded
     */
    @Override
    protected Boolean doInBackground(Long... params) {

        // Both ids are required; with fewer than two params this throws before Realm is opened.
        long trackId = params[0];
        long tripId = params[1];

        // sync status: 1 = pending upload, 2 = uploading, 3 = uploaded
        Realm realm = SixfootRealm.getInstance().getRealm();
        RealmResults<RMFootprintTable> footprints = realm
                .where(RMFootprintTable.class)
                .equalTo("syncStatus", (byte) 1)
                .equalTo("trackId", trackId)
                .findAll();
        // No pending footprints yields false, the same result as a failed upload, after closing
        // the Realm.
        if (CollectionUtils.isEmpty(footprints)) {
            realm.close();
            return false;
        }
        // count tracks the footprints handled, uploadedCount those the server accepted.
        int total = footprints.size();
        int count = 0;
        int uploadedCount = 0;

        // Built once per run and reused for every footprint instead of once per request.
        OkHttpClient client = (new OkHttpClient.Builder())
                .addInterceptor(SixfootRetrofit.CacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES).build();

        try {
            for (RMFootprintTable f : footprints) {
                // Cancelling stops before the next footprint; those not reached keep status 1 and
                // the result is false.
                if (isCancelled()) {
                    break;
                }
                // Each footprint gets its own transaction, opened after its request returns, so
                // statuses of footprints already handled stay committed if a later one fails. The
                // request runs outside any transaction.
                ResponseBase<ResponseFootprintUpload> response = uploadFootprint(tripId, f, client);
                realm.beginTransaction();
                // A null response covers a missing file or a failed request; it is left pending
                // for a later run, as is a response with ret false.
                if (response != null && response.ret) {
                    f.setWebId(response.data.getId());
                    f.setSyncStatus((byte) 3);
                    uploadedCount++;
                } else {
                    f.setSyncStatus((byte) 1);
                }
                realm.commitTransaction();
                count++;
                // values[0] is the total and values[1] the number handled, e.g. (4, 1) after the
                // first of four.
                publishProgress(total, count);
            }
        } catch (Exception e) {
            // An exception ends the loop, so later footprints are not attempted in this run.
            e.printStackTrace();
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        } finally {
            // An exception between begin and commit leaves a transaction open. It is cancelled
            // above, so the footprint stays pending.
            if (!realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                    realm.close();
                } else {
                    realm.close();
                }
            }
        }

        // With 4 pending and 3 accepted this is false, even though 3 were saved as uploaded.
        return total == uploadedCount;
    }

    private ResponseBase<ResponseFootprintUpload> uploadFootprint(long tid, RMFootprintTable footprint, OkHttpClient client) {
        ResponseBase<ResponseFootprintUpload> bean = null;

        // An empty description is replaced by a fixed default title.
        String title = TextUtils.isEmpty(footprint.getDescription()) ? "未命名" : footprint.getDescription();

        // Integer division, so 1500999 becomes 1500.
        long date = footprint.getTime() / 1000;

        String localPath = FootprintUtils.getLocalFootprintPath(footprint);

        File f = null;

        // kind 3 carries no media file
        if (footprint.getKind() != 3) {
            if (!TextUtils.isEmpty(localPath)) {
                localPath = localPath.replace("file://", "");
                f = new File(localPath);
                // A missing file returns null without sending anything.
                if (!f.exists()) {
                    return null;
                }
            } else { // can not locate footprint uri
                return null;
            }
        }

        String address = footprint.getAddress() != null ? footprint.getAddress() : "";
        MultipartBody.Builder mutlipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("trip_id", String.valueOf(tid))
                .addFormDataPart("title", title)
                .addFormDataPart("lon", String.valueOf(footprint.getLongitude()))
                .addFormDataPart("lat", String.valueOf(footprint.getLatitude()))
                .addFormDataPart("elev", String.valueOf(footprint.getAltitude()))
                .addFormDataPart("content_type", RecordHelper.getLocalFootprintType(footprint.getKind()))
                .addFormDataPart("length", String.valueOf(footprint.getDistance()))
                .addFormDataPart("occurtime", String.valueOf(date))
                .addFormDataPart("place_name", address)
                .addFormDataPart("duration", String.valueOf(footprint.getAudioDuration()));

        File tmp = null;
        // A kind 0 footprint is decoded with sampling bounded by 2048x2048, re-saved to a
        // temporary file named after the footprint id, and sent in place of the original. Kinds 1
        // and 2 send the local file as is, and any other kind adds no file part.
        if (footprint.getKind() == 0) {
            //save path
            String path = FilePathUtils.getFilePath(String.format(Locale.getDefault(), "%d.jpg", footprint.getId()));
            tmp = new File(path);

            // 压缩
            ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmap(localPath, 2048, 2048), path, 1024);

            // If the re-save produced no file, the upload is skipped by returning null.
            if (!tmp.exists()) {
                return null;
            }
            mutlipartBuilder.addFormDataPart("original_filename","footprint.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), tmp));
        } else if (footprint.getKind() == 1) {
            mutlipartBuilder.addFormDataPart("original_filename","footprint.mp4",
                        RequestBody.create(MediaType.parse("multipart/form-data"), f));
        } else if (footprint.getKind() == 2) {
            mutlipartBuilder.addFormDataPart("original_filename","footprint.aac",
                    RequestBody.create(MediaType.parse("multipart/form-data"), f));
        }

        RequestBody requestBody = mutlipartBuilder.build();

        // The trip id appears both in the path and in the trip_id form field.
        Request request = new Request.Builder().url(SixfootRetrofit.domain
                + "api/v3/trip/" + tid + "/footprint/create/")
                .post(requestBody)
                .build();

        try {
            // The temporary jpg is deleted once the request ends, whatever its outcome. An
            // IOException returns null.
            String body = client.newCall(request).execute().body().string();
            // Gson parse errors are not IOExceptions, so they leave this method and end the
            // caller's loop; the temporary file is still deleted first.
            bean = GsonSingleton.getGson().fromJson(body, new TypeToken<ResponseBase<ResponseFootprintUpload>>() {}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
        }
        return bean;
    }


    /**
     * Runs on the main thread with the (total, handled) pair from publishProgress.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        onUploadProgress(values);
    }

    /**
     * AsyncTask skips this when the task was cancelled and calls onCancelled instead.
     */
    @Override
    protected void onPostExecute(Boolean uploaded) {
        super.onPostExecute(uploaded);
        onUploadResult(uploaded);
    }

    protected abstract void onUploadProgress(Integer... values);

    protected abstract void onUploadResult(Boolean uploaded);
}
