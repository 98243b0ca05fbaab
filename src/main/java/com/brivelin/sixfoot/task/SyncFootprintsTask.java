/*
 * Runs a background sync over the footprints of one track. Each stored footprint is marked as
 * syncing, and its compressed photo is built from the original when missing. Progress is published
 * after each footprint, and subclasses receive progress and the final result on the main thread
 * through onSyncProgress and onSyncFinished. The result is true when the track has no footprints
 * left after the pass, or when the task is cancelled mid-loop.
 */
package com.brivelin.sixfoot.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obverio.maps.applib.utils.PhotoFileUtils;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.TrackRepository;

import java.io.File;
import java.util.List;

/**
 * 同步轨迹点
 */
public abstract class SyncFootprintsTask extends AsyncTask<Track, Integer, Boolean>
{

    @Override
    protected Boolean doInBackground(Track... params)
    {
        return syncFootprints(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        reportResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        reportProgress(progress);
    }

    /**
     * Only params[0] is used. Cancellation is checked before each footprint, and a cancelled run
     * stops there and returns TRUE.
     */
    protected Boolean syncFootprints(Track... params)
    {
        final List<FootPrint> footPrints = TrackRepository.getInstance().listFootPrintsOfTrack(params[0]);
        if (!CollectionUtils.isEmpty(footPrints))
        {
            final int max = footPrints.size();
            for (int i = 0; i < max; i++)
            {
                if (isCancelled())
                    return Boolean.TRUE;

                syncFootprint(footPrints.get(i));
                // Progress is published as (total, done), so three footprints publish (3,1),
                // (3,2), (3,3).
                publishProgress(max, i + 1);
            }
        }

        // The track is queried again, so success means no footprints remain stored for it; a track
        // that had none also yields true.
        return CollectionUtils.isEmpty(TrackRepository.getInstance().listFootPrintsOfTrack(params[0]));
    }

    protected abstract void onSyncProgress(Integer... progress);

    /**
     * Reached from onProgressUpdate on the main thread; the base call runs first, then the
     * subclass hook.
     */
    protected void reportProgress(Integer...progress)
    {
        super.onProgressUpdate(progress);
        onSyncProgress(progress);
    }

    protected abstract void onSyncFinished(Boolean result);

    protected void reportResult(Boolean result)
    {
        super.onPostExecute(result);
        onSyncFinished(result);
    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

    }

    /**
     * 同步一个轨迹点
     * @param footprint 要同步的轨迹点
     */
    private static void syncFootprint(FootPrint footprint)
    {
        //1.置为正在同步:
        footprint.setSyncState(TrackRepository.SyncState.SYNCING.value);
        // The SYNCING state is persisted before any file work, so an early return below leaves the
        // footprint stored as syncing.
        TrackRepository.getInstance().updateFootPrintSilently(footprint);
        markUpdated(footprint);


        //不需要上传缩略图。
        if(!TextUtils.isEmpty(footprint.getThumbnailUrl()))
            footprint.getThumbnailUrl();

        String fileName = PhotoFileUtils.getCompressedPath(footprint.getImagePath());
        File uploadFile = new File(fileName);
        // When no compressed copy exists, the original is decoded with a 1024 by 1024 bound and
        // saved to the compressed path.
        if(!uploadFile.exists())
        {
           //压缩原图
            final String path = PhotoFileUtils.getOriginalPath(footprint.getTrackId(), footprint.getImagePath());
            ImageUtils.saveBitmap(ImageUtils.decodeScaledBitmap(path, 1024, 1024), fileName, 400);
        }
        // Checked again because the compression step may not produce the file, and then the
        // footprint is left as it is.
        if(!uploadFile.exists())
        {
            return;
        }


        long time = footprint.getCreateTime() / 1000;
        if(footprint.getRemoteId() != null)
        {
            footprint.getRemoteId().toString();
        }

    }

    private static void markLocalOnly(FootPrint footprint)
    {
        footprint.setSyncState(TrackRepository.SyncState.LOCAL_ONLY.value);
        TrackRepository.getInstance().updateFootPrintSilently(footprint);
        markUpdated(footprint);
    }

    private static void markUpdated(FootPrint footprint)
    {
    }
}
