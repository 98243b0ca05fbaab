/*
 * Uploads a track's pending footprints on a background AsyncTask. It reads each footprint with
 * syncStatus 1 for the given track from Realm. For each one it sends any media file through a
 * Qiniu token and upload step, posts the metadata to the server's create_nofile endpoint, and
 * writes the reply back into the Realm record. Progress is published as (total, done) after every
 * footprint. The result is null when all pending footprints succeeded or none were pending;
 * otherwise it holds the failure reasons, one per line, and subclasses get both through
 * showProgress and showResult.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FileMD5Utils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脚印上传工具
 */
public abstract class FootprintUploadTask2 extends AsyncTask<Long, Integer, String> {

    @Override
    protected String doInBackground(Long... params) {


        // 轨迹ID与旅程ID
        long start_trip_id = params[0];
        // execute must be given at least two values. The first selects local footprints by
        // trackId, and the second is the trip id sent to the server. Fewer values throw
        // ArrayIndexOutOfBoundsException.
        long added_trip_id = params[1];

        // The instance obtained here is closed on every exit: the empty case closes it directly,
        // and every later path goes through the finally block.
        Realm realm = SixfootRealm.getInstance().getRealm();

        // 查询该轨迹未同步的脚印
        RealmResults<RMFootprintTable> listAll = realm.where(RMFootprintTable.class)
                .equalTo("syncStatus", (byte) 1)
                .equalTo("trackId", start_trip_id)
                .findAll();

        // 如果该Trip没有脚印就不要上传了
        if (CollectionUtils.isEmpty(listAll)) {
            realm.close();
            return null;
        }

        // sum is fixed before the loop and compared with uploadedCount at the end, so null is
        // returned only when every queried footprint succeeded.
        int sum = listAll.size();
        int n = 0;


        // One client is built per run and shared by all footprints, for both the Qiniu step and
        // the create request. Reads and writes may take two minutes, against a ten-second connect
        // timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(SixfootRetrofit.CacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();

        UploadManager uploadManager = new UploadManager(new Configuration.Builder().useHttps(true).build());

        int uploadedCount = 0;
        // Each failed footprint appends its reason and a newline, so two failures give two lines.
        String errorMsg = "";
        try {

            // Each footprint gets its own transaction, so results committed for earlier footprints
            // survive a failure later in the loop. The network calls run before that transaction
            // is opened.
            for (RMFootprintTable footprint : listAll) {

                // After cancel(), AsyncTask passes this value to onCancelled instead of
                // onPostExecute, so showResult does not see it. Footprints committed before this
                // point keep their new status.
                if (isCancelled()) {
                    return "已取消";
                }

                // 错误信息
                final String[] errorTmp = new String[1];

                // 遍历上传脚印
                ResponseBase<ResponseFootprintUpload> responseBase = uploadFootprint(added_trip_id, footprint, client, uploadManager, errorTmp);

                // uploadFootprint returns null on each failure and fills errorTmp[0], so a
                // non-null reply here already has ret true.
                boolean result = (responseBase != null && responseBase.ret);

                // Realm allows changes to a managed object only inside a write transaction, which
                // is why the setters sit between begin and commit.
                realm.beginTransaction();

                // 该脚印上传成功
                if (result) {
                    // set footprint Bean Property with response Data
                    footprint.setServiceUrl(responseBase.data.getGallery_url());
                    footprint.setWebId(responseBase.data.getId());
                    footprint.setAddress(responseBase.data.getPlace_name());
                    // Moving the status from 1 to 3 takes the footprint out of the syncStatus 1
                    // query, so a later run does not upload it again.
                    footprint.setSyncStatus((byte) 3);
                    uploadedCount++;
                } else {
                    // 重置状态，记录失败原因
                    footprint.setSyncStatus((byte) 1);
                    errorMsg = errorMsg + errorTmp[0];
                    errorMsg = errorMsg + "\n";
                }

                realm.commitTransaction();

                // With 5 pending footprints, the third pass publishes (5, 3), whether that
                // footprint succeeded or not.
                publishProgress(sum, ++n);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Footprints after the one that threw are neither tried nor counted, so uploadedCount
            // stays below sum.
            errorMsg = errorMsg + "上传失败：" + e + "\n";
        } finally {
            // 关闭资源，释放内存
            if (!realm.isClosed()) {
                // An exception between beginTransaction and commitTransaction leaves the
                // transaction open. It is committed here, keeping any setters already applied,
                // before the instance is closed.
                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                }
                realm.close();
            }
        }

        // If an exception ends the loop early, its reason is added to those gathered so far.
        return uploadedCount == sum ? null : errorMsg;
    }

    /**
     * Runs the base handler, then passes the (total, done) pair to the subclass.
     */
    protected void dispatchProgress(Integer... values) {
        super.onProgressUpdate(values);
        showProgress(values);
    }

    /**
     * A null s means nothing failed; otherwise s holds the newline-separated reasons.
     */
    protected void dispatchResult(String s) {
        super.onPostExecute(s);
        showResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dispatchProgress(values);
    }

    @Override
    protected void onPostExecute(String s) {
        dispatchResult(s);
    }


    /**
     * Uploads one footprint in two stages and returns the server reply only when ret is true. On
     * failure it returns null and leaves a reason in errorTmp[0], which serves as an
     * out-parameter. Kinds 0, 1 and 2 first send a file to Qiniu under a generated key; then the
     * metadata goes out as a multipart form. Only IOException from the create call is caught here;
     * any other exception reaches doInBackground's catch.
     */
    private ResponseBase<ResponseFootprintUpload> uploadFootprint(
            long trip_id, RMFootprintTable footprint,
            OkHttpClient okHttpClient, UploadManager uploadManager, String[] errorTmp) {

        final String title;

        if (TextUtils.isEmpty(footprint.getDescription()))
            title = "未命名";
        else title = footprint.getDescription();

        // Integer division turns milliseconds into whole seconds, e.g. 12345678 becomes 12345.
        final long occurtime = footprint.getTime() / 1000;

        String local_path = FootprintUtils.getLocalFootprintPath(footprint);

        // Kind 3 needs no local file and skips these checks. Every other kind must have a
        // non-empty path that exists on disk.
        if (footprint.getKind() != 3) {
            // 本地检测原始文件
            if (TextUtils.isEmpty(local_path)) {
                errorTmp[0] = "原始文件丢失";
                return null;
            }
            // 去除 file:// 才可以检测
            local_path = local_path.replace("file://", "");
            if (!new File(local_path).exists()) {
                errorTmp[0] = "原始文件丢失";
                return null;
            }
        }

        String place_name = footprint.getAddress();

        if (place_name == null) {
            place_name = "";
        }

        final String file_key;

        final File file;
        final String bucketName;

        /*  设置文件名 */

        final boolean isUploadFile;
        // Only the thumbnail this method creates is marked for deletion, never the user's original
        // file.
        final boolean needDelete;

        if (footprint.getKind() == 0) { // 如果是照片的情况, 必定上传压缩图

            isUploadFile = true;

            final String format1 = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

            final String format2 = UUID.randomUUID().toString().substring(0, 5).toUpperCase();

            // The key is the current local time as yyyy/MM/dd/HHmmss, an underscore, and the first
            // five UUID characters upper-cased. The random part separates uploads made in the same
            // second.
            file_key = String.format(Locale.getDefault(), "footprint/%s_%s.jpg", format1, format2);

            // Named from the footprint id and current millis, e.g. id 42 at 1000 gives
            // 42_1000.jpg.
            String compressedImagePath = StorageUtils.getThumbnailPath(String.format(Locale.getDefault(), "%d_%d.jpg", footprint.getId(), System.currentTimeMillis()));

            file = new File(compressedImagePath);

            // Success of the decode and save is judged only by the file existing afterwards.
            ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmap(local_path, 2048, 2048), compressedImagePath, 1024);

            if (!file.exists()) {
                errorTmp[0] = "创建缩略图失败";
                return null;
            }

            bucketName = "image-sixfoot";

            needDelete = true;

        } else if (footprint.getKind() == 1) { // 不用压缩图

            isUploadFile = true;

            final String format1 = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

            final String format2 = UUID.randomUUID().toString().substring(0, 5).toUpperCase();

            // Video keeps the same key scheme with .mp4 and sends the original file unchanged.
            file_key = String.format(Locale.getDefault(), "footprint/%s_%s.mp4", format1, format2);

            file = new File(local_path);

            bucketName = "video-sixfoot";

            needDelete = false;

        } else if (footprint.getKind() == 2) {

            // Audio is uploaded unchanged from the original path, like video.
            isUploadFile = true;

            final String format1 = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

            final String format2 = UUID.randomUUID().toString().substring(0, 5).toUpperCase();

            file_key = String.format(Locale.getDefault(), "audio/%s_%s.aac", format1, format2);

            file = new File(local_path);

            bucketName = "audio-sixfoot";

            needDelete = false;

        } else {

            // Any kind other than 0, 1 or 2 posts metadata only: file_key goes out empty and no
            // fingerprint is added.
            isUploadFile = false;

            file_key = "";

            file = null;

            bucketName = "";

            needDelete = false;

        }

        final String fingerprint; // 上传文件的脚印才有指纹

        if (isUploadFile) {

            // Joins the file's MD5, the track id and the footprint id with underscores. For a
            // photo the MD5 covers the compressed thumbnail, not the original.
            fingerprint = FileMD5Utils.calculateMD5(file) + "_" + footprint.getTrackId() + "_" + footprint.getId();

            // Hashing must come before this call because the thumbnail is deleted right after it.
            boolean uploaded = ProUploadFootprintTaskQINIU.uploadToQiniu(okHttpClient, uploadManager, file, file_key, bucketName);
            // The temporary thumbnail is removed as soon as the Qiniu upload ends, whether or not
            // it succeeded.
            if (file != null && needDelete) file.delete();
            if (!uploaded) {
                errorTmp[0] = "上传至七牛失败";
                return null;
            }

        } else {
            fingerprint = null;
        }

        /*  设置完成 */

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("trip_id", String.valueOf(trip_id))
                .addFormDataPart("title", title)
                .addFormDataPart("lon", String.valueOf(footprint.getLongitude()))
                .addFormDataPart("lat", String.valueOf(footprint.getLatitude()))
                .addFormDataPart("elev", String.valueOf(footprint.getAltitude()))
                .addFormDataPart("content_type", RecordHelper.getLocalFootprintType(footprint.getKind()))
                .addFormDataPart("length", String.valueOf(footprint.getDistance()))
                .addFormDataPart("occurtime", String.valueOf(occurtime))
                .addFormDataPart("place_name", place_name)
                .addFormDataPart("file_key", file_key)
                .addFormDataPart("duration", String.valueOf(footprint.getAudioDuration()));
        // fingerprint is null when no file was uploaded, so the field is left out then.
        if (!TextUtils.isEmpty(fingerprint)) {
            builder.addFormDataPart("fingerprint", fingerprint);
        }
        MultipartBody requestBody = builder.build();

        // The trip id goes both in the URL path and in the trip_id form field.
        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/trip/" + trip_id + "/footprint/create_nofile/")
                .post(requestBody)
                .build();


        try {

            Response response = okHttpClient.newCall(request).execute();

            if (response != null && response.body() != null) {

                // A non-2xx reply has its body closed so the connection is released. A missing
                // body, a non-2xx status and an IOException all give the same network message.
                if (response.isSuccessful()) {

                    String responseJson = response.body().string();

                    // The TypeToken subclass keeps the full generic type, which Gson needs to fill
                    // data as ResponseFootprintUpload.
                    ResponseBase<ResponseFootprintUpload> responseBase = GsonSingleton.getGson().fromJson(responseJson, new FootprintUploadTypeToken(this).getType());

                    if (responseBase.ret) {
                        return responseBase;
                    } else {
                        // When ret is false, the server's msg becomes the caller's failure reason.
                        errorTmp[0] = responseBase.msg;
                        return null;
                    }

                } else {
                    response.body().close();
                    errorTmp[0] = "网络问题，请检查网络";
                    return null;
                }

            } else {
                errorTmp[0] = "网络问题，请检查网络";
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            errorTmp[0] = "网络问题，请检查网络";
            return null;
        }

    }

    protected abstract void showResult(String s);

    protected abstract void showProgress(Integer... values);

    /**
     * Asks the server for a token for bucketName and key, then hands file, key and token to
     * ProUploadFootprintTaskQINIU.putFile and returns its result. A ret of false in the JSON
     * passes a null token. IO and JSON errors are logged and give false.
     */
    public static boolean uploadToQiniu(OkHttpClient client, UploadManager uploadManager, File file, String filekey, String bucketName) {
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("bucket_name", bucketName)
                .addFormDataPart("key", filekey)
                .build();
        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/qiniu/token/")
                .post(requestBody)
                .build();
        try {
            String s = client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(s);
            return ProUploadFootprintTaskQINIU.putFile(client, uploadManager, file, filekey, jsonObject.getBoolean("ret") ? jsonObject.getJSONObject("data").getString("token") : null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


}
