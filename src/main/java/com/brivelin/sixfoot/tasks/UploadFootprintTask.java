package com.brivelin.sixfoot.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.TrackHelper;

import java.io.File;
import java.util.List;

/**
 * 同步足迹点的异步任务
 */
public abstract class UploadFootprintTask extends AsyncTask<Track, Integer, Boolean> {
    @Override
    protected Boolean doInBackground(Track... params) {
        return uploadTrack(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    /* ---------------------------
     * 可以调用的保护方法
     * --------------------------*/

    /**
     * 同步一条轨迹对应的所有足迹
     * @param params 单条轨迹
     * @return 是否全部同步完毕（true 表示全部完毕）
     */
    protected Boolean uploadTrack(Track... params) {
        // Requires at least one track. Only params[0] is read.
        List<FootPrint> footPrints = TrackHelper.getInstance().queryFootPrintsForTrack(params [0]);
        boolean ok = true;
        if (!CollectionUtils.isEmpty(footPrints)) {
            int total = footPrints.size();

            // Progress is published as (total, done); for example, the third of ten gives
            // onProgress(10, 3). A cancelled run returns true, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so onResult never sees it.
            for (int i =0; i < total; i++) {
                // 如果已取消, 什么都不做, 马上退出
                if (isCancelled()) return true;
                // 同步单个足迹
                uploadFootPrint(footPrints.get(i));
                // 更新通知数据
                publishProgress(total, i + 1);
            }
        }
        // 上传结束后再次读取列表,如果还存在表示未成功的就是失败了
        List<FootPrint> failedList = TrackHelper.getInstance().queryFootPrintsForTrack(params[0]);
        // Success is judged only by this second query coming back empty, not by each footprint's
        // own outcome.
        if (!CollectionUtils.isEmpty(failedList)) {
            ok = false;
        }
        return ok;
    }

    /**
     * 更新上传进度
     */
    protected void updateProgress(Integer... values) {
        // Runs on the UI thread, reached through onProgressUpdate.
        super.onProgressUpdate(values);
        onProgress(values);
    }

    /**
     * 处理请求结果
     */
    protected void handleResult(Boolean aBoolean) {
        // Runs on the UI thread, reached through onPostExecute.
        super.onPostExecute(aBoolean);
        onResult(aBoolean);
    }

    /**
     * 抽象方法
     * 回调执行结果
     */
    protected abstract void onResult(Boolean aBoolean);

    /**
     * 抽象方法
     * 回调执行进度
     */
    protected abstract void onProgress(Integer... integer);

    /**
     * 重写父类方法
     * 什么都不用做
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /* ----------------------------
     * 仅供当前类调用的内部方法
     * ---------------------------*/

    /**
     * 同步一个足迹：标记为同步中，并在压缩图片不存在时生成压缩图片
     * @param fp 足迹
     */
    private static void uploadFootPrint(FootPrint fp) {
        // 首先需要将状态改成同步中
        fp.setStatus(TrackHelper.SyncState.SYNCING.value);
        // The status is persisted before the image work, so an early return below leaves the
        // footprint marked as syncing.
        TrackHelper.getInstance().updateFootPrintQuietly(fp);
        saveFootPrint(fp);

        if (!TextUtils.isEmpty(fp.getName())) {
            fp.getName();
        }
        // 压缩图片不存在时，从原图生成
        String compressedPath = FilePathUtils.getCompressedImagePath(fp.getRemark());
        File dstFile = new File(compressedPath);
        if (!dstFile.exists()) {
            // The original is decoded within 1024 by 1024 before saving.
            ImageUtils.saveBitmap(ImageUtils.decodeBitmap(FilePathUtils.getImagePath(fp.getUserId(), fp.getRemark()), 1024, 1024), compressedPath, 400);
        }
        // If no compressed file could be produced, the footprint is left as it is.
        if (!dstFile.exists()) {
            return;
        }
        long ts = fp.getCreateTime() / 1000;
        if (fp.getAltitude() != null) {
            fp.getAltitude().toString();
        }
    }

    private static void saveLocally(FootPrint fp) {
        fp.setStatus(TrackHelper.SyncState.LOCAL_ONLY.value);
        TrackHelper.getInstance().updateFootPrintQuietly(fp);
        saveFootPrint(fp);
    }

    private static void saveFootPrint(FootPrint fp) {
        // 空实现
    }
}
