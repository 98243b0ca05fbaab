/*
 * Uploads a track's pending footprints one by one, either from an AsyncTask or through the static
 * synchronous entry point. Each footprint goes through a fixed sequence. Its local file is
 * checked, and images are first compressed into a temporary copy. An upload token is then fetched
 * from the app server, the file is put to Qiniu, and the footprint's metadata is posted to the
 * server. Only after that is the Realm row updated inside its own transaction. The batch outcome
 * comes back as an UploadBatchResult, and the AsyncTask turns it into progress and finish
 * callbacks on the main thread.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obverio.maps.applib.utils.FilePathUtils;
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
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.brivelin.sixfoot.network.SixfootNetworkBridge;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 批量上传步迹图片/视频（使用七牛服务）（Realm版）
 */
public abstract class ProUploadFootprintTaskQINIU extends AsyncTask<Long, Integer, String> {

    /**
     * Runs on the worker thread. The execute arguments must be (trackId, tripId) in that order,
     * because uploadFootprints reads them by position.
     */
    @Override
    protected String doInBackground(Long... params) {
        return uploadFootprints(params);
    }

    /**
     * Runs on the main thread. A null message means full success (or nothing was pending), and
     * "已取消" means the task was cancelled.
     */
    @Override
    protected void onPostExecute(String s) {
        finishUpload(s);
    }

    /**
     * Receives the values published as (total, processed); for example, [5, 2] arrives after the
     * second of five footprints.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    /**
     * Called on the main thread for each processed footprint, with values[0] = total and values[1]
     * = processed.
     */
    protected abstract void onUploadProgress(Integer... values);

    /**
     * Called on the main thread after the batch ends: null on full success, "已取消" after a cancel,
     * otherwise newline-separated error messages.
     */
    protected abstract void onUploadFinished(String errorMsg);

    /**
     * 批量上传步迹任务参数
     * 0: trackId, 1: tripId
     *
     * @return Error message
     */
    protected String uploadFootprints(Long... params) {
        // At least two values are required, in this order; with fewer, this throws
        // ArrayIndexOutOfBoundsException. Progress is published as (total, processed).
        UploadBatchResult result = uploadUnsyncedFootprintsSync(params[0], params[1], this::isCancelled,
                (processed, total) -> publishProgress(total, processed));
        // Cancellation takes precedence, so messages from footprints that failed before the cancel
        // are not passed on.
        return result.cancelled ? "已取消" : result.errorMessage;
    }

    /**
     * Polled before each footprint starts. Returning true stops the batch before the next upload
     * but does not interrupt one already in progress.
     */
    public interface CancelCheck {
        boolean isCancelled();
    }

    /**
     * Called once per footprint after its transaction commits; it is not called when nothing is
     * pending.
     */
    public interface ProgressListener {
        void onProgress(int processed, int total);
    }

    /**
     * Outcome of one batch upload: errorMessage is null only when every pending footprint was
     * uploaded (and when nothing was pending).
     */
    public static final class UploadBatchResult {
        public final int total;
        public final int successCount;
        /**
         * Footprints skipped by a cancel are not counted here.
         */
        public final int failedCount;
        /**
         * True only when the cancel check returned true before some footprint was processed.
         */
        public final boolean cancelled;
        public final String errorMessage;

        UploadBatchResult(int total, int successCount, int failedCount, boolean cancelled, String errorMessage) {
            this.total = total;
            this.successCount = successCount;
            this.failedCount = failedCount;
            this.cancelled = cancelled;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Uploads the track's pending footprints (syncStatus 1) to the trip on the calling thread.
     * shouldCancel is checked between footprints; onProgress receives (processed, total).
     */
    public static UploadBatchResult uploadUnsyncedFootprintsSync(long trackId, long tripId,
                                                                 CancelCheck shouldCancel,
                                                                 ProgressListener onProgress) {
        // This Realm instance belongs to the calling thread and must be closed on every exit: here
        // on the empty path, and in the finally block for the loop.
        Realm realm = SixfootRealm.getInstance().getRealm();

        // 查询到未同步的步迹
        RealmResults<RMFootprintTable> results = realm.where(RMFootprintTable.class)
                .equalTo("syncStatus", (byte) 1)
                .equalTo("trackId", trackId)
                .findAll();
        // With no pending footprints, the method closes Realm and returns zero counts and a null
        // message before creating any HTTP client.
        if (CollectionUtils.isEmpty(results)) {
            realm.close();
            return new UploadBatchResult(0, 0, 0, false, null);
        }

        // A null message is only returned when successCount reaches count.
        int successCount = 0;
        // Fixed before the loop; it serves both as the progress total and as the target for the
        // success comparison.
        int count = results.size();
        int processedCount = 0;
        boolean cancelled = false;

        StringBuilder errorMsgBuilder = new StringBuilder();

        // 连接中后台的OKHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(SixfootRetrofit.CacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();

        // One OkHttpClient and one UploadManager are shared by every footprint in the batch; the
        // Qiniu SDK is told to use HTTPS.
        Configuration configuration = new Configuration.Builder()
                .useHttps(true)
                .build();
        UploadManager uploadManager = new UploadManager(configuration);

        try {
            // Footprints are processed independently. A null response leaves that footprint at
            // status 1 and moves on to the next one.
            for (RMFootprintTable footprint : results) {
                // 判断是否需要忽略任务
                if (shouldCancel.isCancelled()) {
                    cancelled = true;
                    break;
                }

                // Single-slot out parameter, so uploadFootprint can hand back a failure message
                // alongside its null return.
                String[] errorMsg = new String[1];

                // 上传步迹
                ResponseBase<ResponseFootprintUpload> response = uploadFootprint(tripId, footprint, client, uploadManager, errorMsg);

                // The write transaction opens only after the network upload of this footprint, so
                // other threads writing to this Realm do not wait for it.
                realm.beginTransaction();

                if (response != null) {
                    if (response.ret) {
                        // 成功，更新广场URL, uid, address
                        footprint.setServiceUrl(response.data.getGallery_url());
                        footprint.setWebId(response.data.getId());
                        footprint.setAddress(response.data.getPlace_name());
                        // Status 3 takes the footprint out of the status-1 query, so later batches
                        // do not upload it again.
                        footprint.setSyncStatus((byte) 3);
                        successCount++;
                    } else {
                        // 服务端返回错误消息，更新错误信息，待下一次上传
                        footprint.setSyncStatus((byte) 1);
                        errorMsgBuilder.append(errorMsg[0]).append("\n");
                    }
                } else {
                    // response为null
                    footprint.setSyncStatus((byte) 1);
                    errorMsgBuilder.append(errorMsg[0]).append("\n");
                }

                // Each footprint commits separately, so earlier successes stay saved if a later
                // footprint throws.
                realm.commitTransaction();

                processedCount++;
                // With 4 pending footprints, the listener receives (1,4), (2,4), (3,4), (4,4) when
                // none is cancelled or throws.
                onProgress.onProgress(processedCount, count);
            }
        } catch (Exception e) {
            // An unchecked exception ends the loop. The remaining footprints keep status 1, and
            // because successCount < count, the messages gathered so far, with this one, are returned.
            e.printStackTrace();
            // The exception text joins the per-footprint messages in the returned error string.
            errorMsgBuilder.append(e.toString()).append("\n");
        } finally {
            if (!realm.isClosed()) {
                // A transaction left open by an exception is cancelled, so field changes made
                // before the failure are discarded.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }

        // Footprints left unprocessed by a cancel are not failures; by an exception they are.
        int failedCount = cancelled ? processedCount - successCount : count - successCount;
        // Example: 5 pending, 2 succeed, 1 fails, then a cancel before the fourth gives failed 3 −
        // 2 = 1. If an exception instead stops the loop after 2 successes, failed is 5 − 2 = 3.
        return new UploadBatchResult(count, successCount, failedCount, cancelled,
                successCount == count ? null : errorMsgBuilder.toString());
    }

    /**
     * Calls AsyncTask's own handler first, then forwards the values to the subclass.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        onUploadProgress(values);
    }

    /**
     * Forwards the final message to the subclass after AsyncTask's own handling.
     */
    protected void finishUpload(String errorMsg) {
        super.onPostExecute(errorMsg);
        onUploadFinished(errorMsg);
    }

    /**
     * doInBackground运行之前运行，仍处于主线程
     */
    @Override
    protected void onPreExecute() {
        // Only defers to AsyncTask; no extra setup happens before the upload starts.
        super.onPreExecute();
    }

    /**
     * 单个步迹
     *
     * @param footprint 步迹
     * @return errorMsg[0]可能包含错误信息
     */
    private static ResponseBase<ResponseFootprintUpload> uploadFootprint(long tripId, RMFootprintTable footprint, OkHttpClient client, UploadManager uploadManager, String[] errorMsg) {
        // Each footprint kind gets its own Qiniu key, bucket and file choice; once any file is
        // uploaded, the metadata goes to the trip's create_nofile endpoint. A response is returned
        // only when the server answers with ret true; every other path returns null with
        // errorMsg[0] set.
        String filePath;
        String key = "";
        String bucketName = "";
        File file = null;

        boolean needUploadFile = false;
        boolean needDeleteFile = false;

        // 如果标题为空，替换为“未命名”
        String title = TextUtils.isEmpty(footprint.getDescription()) ? "未命名" : footprint.getDescription();

        // Milliseconds to seconds for the occurtime field, for example 1700000000123 becomes
        // 1700000000.
        long time = footprint.getTime() / 1000;

        // 判断本地文件是否存在
        filePath = FootprintUtils.getLocalFootprintPath(footprint);
        // Kind 3 skips the file check and has no switch case, so nothing is uploaded, key stays ""
        // and no fingerprint part is sent.
        if (footprint.getKind() != 3) {
            if (TextUtils.isEmpty(filePath)) {
                errorMsg[0] = "原始文件丢失";
                return null;
            }
            filePath = filePath.replace("file://", "");
            if (!new File(filePath).exists()) {
                errorMsg[0] = "原始文件丢失";
                return null;
            }
        }

        switch (footprint.getKind()) {
            case 0:
                // 生成七牛Key
                String timeDir = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                String rand = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
                key = String.format(Locale.getDefault(), "footprint/%s_%s.jpg", timeDir, rand);

                // 保存压缩图片
                String thumbPath = FilePathUtils.getCacheFilePath(String.format(Locale.getDefault(), "%d_%d.jpg", footprint.getId(), System.currentTimeMillis()));
                file = new File(thumbPath);
                // The image is decoded with 2048×2048 bounds and saved with a 1024 argument; only
                // this copy is uploaded, never the original.
                Bitmap b = ImageUtils.decodeSampledBitmap(filePath, 2048, 2048);
                ImageUtils.saveBitmap(b, thumbPath, 1024);
                // A missing file here means either the decode step or the save step did not
                // produce output.
                if (!file.exists()) {
                    errorMsg[0] = "创建缩略图失败";
                    return null;
                }

                // 标记上传图片
                needUploadFile = true;
                // Only the image case creates a temporary copy, so only it is deleted; video and
                // audio originals are left in place.
                needDeleteFile = true;
                bucketName = "image-sixfoot";
                break;
            case 1:
                timeDir = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                rand = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
                key = String.format(Locale.getDefault(), "footprint/%s_%s.mp4", timeDir, rand);

                file = new File(filePath);

                // 标记上传视频
                needUploadFile = true;
                bucketName = "video-sixfoot";
                break;
            case 2:
                timeDir = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                rand = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
                key = String.format(Locale.getDefault(), "audio/%s_%s.aac", timeDir, rand);

                // Audio, like video, is uploaded as the original file.
                file = new File(filePath);

                // 标记上传文件
                needUploadFile = true;
                bucketName = "audio-sixfoot";
                break;
            default:
                break;
        }

        String fileKey = null;

        if (needUploadFile) {
            // Computed before the upload because the image copy is deleted right after it. The
            // value is the MD5 of the uploaded bytes, then the track id, then the footprint id,
            // joined by underscores.
            fileKey = FileMD5Utils.calculateMD5(file) + "_" + footprint.getTrackId() + "_" + footprint.getId();
            // 上传到七牛
            boolean uploaded = uploadToQiniu(client, uploadManager, file, key, bucketName);
            // 删除缓存
            if (needDeleteFile) {
                // The temporary copy is removed whether the upload succeeded or not.
                file.delete();
            }
            if (!uploaded) {
                errorMsg[0] = "上传至七牛失败";
                return null;
            }
        }

        // Only metadata is posted here; file_key points the server to the object already stored in
        // Qiniu.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("trip_id", String.valueOf(tripId))
                .addFormDataPart("title", title)
                .addFormDataPart("lon", String.valueOf(footprint.getLongitude()))
                .addFormDataPart("lat", String.valueOf(footprint.getLatitude()))
                .addFormDataPart("elev", String.valueOf(footprint.getAltitude()))
                .addFormDataPart("content_type", RecordHelper.getLocalFootprintType(footprint.getKind()))
                .addFormDataPart("length", String.valueOf(footprint.getDistance()))
                .addFormDataPart("occurtime", String.valueOf(time))
                .addFormDataPart("place_name", footprint.getAddress() == null ? "" : footprint.getAddress())
                .addFormDataPart("file_key", key)
                .addFormDataPart("duration", String.valueOf(footprint.getAudioDuration()));

        if (!TextUtils.isEmpty(fileKey)) {
            builder.addFormDataPart("fingerprint", fileKey);
        }

        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/trip/" + tripId + "/footprint/create_nofile/")
                .post(requestBody)
                .build();

        // Try-with-resources closes the response on every path, including the early returns.
        try (Response response = client.newCall(request).execute()) {
            // A missing body is reported as a network problem.
            if (null == response.body()) {
                errorMsg[0] = "网络问题，请检查网络";
                return null;
            }

            // A non-2xx status gives the network message. A 2xx body is parsed as ResponseBase,
            // and ret false passes on the server's msg.
            if (response.isSuccessful()) {
                String jsonString = response.body().string();
                Log.d("xxxx", "doUpload: "
                        + jsonString);
                Gson gson = GsonSingleton.getGson();
                Type t = new TypeToken<ResponseBase<ResponseFootprintUpload>>() {
                }.getType();
                ResponseBase<ResponseFootprintUpload> responseBase = gson.fromJson(jsonString, t);
                if (responseBase.ret) {
                    return responseBase;
                } else {
                    errorMsg[0] = responseBase.msg;
                }
            } else {
                errorMsg[0] = "网络问题，请检查网络";
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg[0] = "网络问题，请检查网络";
        }

        // Every failure path ends here, with errorMsg[0] already set.
        return null;
    }

    /**
     * 通过OKHttpClient上传文件至七牛
     *
     * @param client        OkHttpClient
     * @param uploadManager UploadManager
     * @param file          本地文件
     * @param key           七牛Key
     * @param bucketName    七牛空间名
     * @return 是否上传成功
     */
    public static boolean uploadToQiniu(OkHttpClient client,
                                        UploadManager uploadManager,
                                        File file,
                                        String key,
                                        String bucketName) {
        // Asks the app server for an upload token scoped to this bucket and key. If the server
        // answers ret false, the token stays null and putFile is still called with it.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("bucket_name", bucketName);
        builder.addFormDataPart("key", key);
        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/qiniu/token/")
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            String responseString = response.body().string();
            JSONObject jsonObject = new JSONObject(responseString);
            boolean isErrorOccurred = !jsonObject.getBoolean("ret");
            String token = null;
            if (!isErrorOccurred) {
                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                token = jsonObject_data.getString("token");
            }
            return putFile(client, uploadManager, file, key, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Puts the file under key with an upload token already fetched; blocking, call it off the main thread. A failed request yields false. */
    public static boolean putFile(OkHttpClient client, UploadManager uploadManager, File file, String key, String token) {
        // Direct-IP mode bypasses the Qiniu SDK and sends a plain multipart form through the
        // shared OkHttpClient; a null token is sent as an empty string.
        if (SixfootNetworkBridge.INSTANCE.useDirectIp()) {
            // With the app's server set (direct-IP mode) the file goes to its form upload (token, key, file).
            Request upload = new Request.Builder()
                    .url(SixfootNetworkBridge.INSTANCE.baseUrl("https://upload.qiniup.com/"))
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("token", token == null ? "" : token)
                            .addFormDataPart("key", key)
                            .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                            .build())
                    .build();
            try (Response upload_response = client.newCall(upload).execute()) {
                return upload_response.isSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // The SDK call blocks until the put finishes; success is whatever ResponseInfo.isOK
        // reports.
        ResponseInfo responseInfo = uploadManager.syncPut(file, key, token, null);
        Log.d("responseInfo", responseInfo.toString());
        return responseInfo.isOK();
    }
}
