/*
 * Works through the footprints of the first Track passed to execute() on a background thread. For
 * each footprint it marks the sync state as SYNCING, saves it, and creates a thumbnail if none
 * exists, publishing progress as it goes. Progress and the final result pass through
 * handleProgress and handleResult to the abstract onSyncProgress and onSyncResult hooks on the
 * main thread.
 */
package com.brivelin.sixfoot.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.TrackHelper;

import java.io.File;
import java.util.List;

abstract public class TrackSyncTask extends AsyncTask<Track, Integer, Boolean> {

    @Override
    protected Boolean doInBackground(Track... params) {
        return syncTracks(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    /**
     * At least one track must be passed, and only params[0] is read.
     */
    protected Boolean syncTracks(Track... params) {
        List<FootPrint> prints = TrackHelper.getInstance().getFootPrintsForTrack(params[0]);
        if (!CollectionUtils.isEmpty(prints)) {
            int total = prints.size();
            int current = 0;
            for (FootPrint footPrint : prints) {
                // The cancellation check runs before each footprint, so a cancel request takes
                // effect only between footprints, not partway through one.
                if (isCancelled()) {
                    return true;
                }

                syncFootPrint(footPrint);
                // values[0] is the total and values[1] is the count done so far, so three
                // footprints publish (3,1), (3,2) and (3,3).
                publishProgress(total, ++current);
            }
        }
        // The footprints are fetched again so the result reflects what is still listed after the
        // loop. The result is true when none remain, including when there were none at the start.
        // It is false otherwise; for example, two footprints left gives false.
        prints = TrackHelper.getInstance().getFootPrintsForTrack(params[0]);
        if (CollectionUtils.isEmpty(prints)) {
            return true;
        } else {
            return false;
        }
    }

    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);
        onSyncProgress(values);
    }

    abstract protected void onSyncProgress(Integer... values);

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        onSyncResult(result);
    }

    abstract protected void onSyncResult(Boolean result);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private static void syncFootPrint(FootPrint fp) {
        fp.setSyncState(TrackHelper.SyncState.SYNCING.value);
        TrackHelper.getInstance().updateFootPrint(fp);
        persistPrint(fp);

        String picName = fp.getName();
        if (!TextUtils.isEmpty(picName)) {
            picName = fp.getName();
        }
        String thumbPath = StorageUtils.getThumbnailPath(fp.getLocalFileName());
        File thumbFile = new File(thumbPath);
        // The thumbnail is made only when it is not already on disk. It is decoded from the
        // footprint file, sampled against 1024x1024, then saved to the thumbnail path with the
        // value 400.
        if (!thumbFile.exists()) {
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(StorageUtils.getFootprintFile(fp.getTrackId(), fp.getLocalFileName()), 1024, 1024);
            ImageUtils.saveBitmap(bitmap, thumbPath, 400);
        }
        // If the thumbnail is still missing after the attempt, handling of this footprint ends
        // here.
        if (!thumbFile.exists()) {
            return;
        }
        long dt = fp.getTime() / 1000;
        String alt = null;
        if (fp.getAltitude() != null) {
            alt = fp.getAltitude().toString();
        }

    }

    @SuppressWarnings("unused")
    private static void markLocalOnly(FootPrint fp) {
        fp.setSyncState(TrackHelper.SyncState.LOCAL_ONLY.value);
        TrackHelper.getInstance().updateFootPrint(fp);
        persistPrint(fp);
    }

    private static void persistPrint(FootPrint fp) {
    }
}
