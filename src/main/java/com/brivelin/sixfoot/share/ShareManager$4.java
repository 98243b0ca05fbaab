/*
 * Serves the next page of local tracks. The page cached by the previous load is reported to every
 * listener with RESULT_TRACK, and the page after it is loaded to become the new cache. A null
 * appended to the reported list signals that more tracks were found. The copy sent to
 * checkUploadStatus drops that null.
 */
package com.brivelin.sixfoot.share;

import android.util.Log;

import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.share.ShareInterfaceListener.ResultCode;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShareManager$4
    implements Runnable
{

    ShareManager$4(ShareManager sharemanager, int i)
    {
        manager = sharemanager;
        count = i;
    }

    @Override
    public void run()
    {
        Log.d("ShareManager", "getTrackList");
        List<Track> tracks = ShareManager.access$3900(manager, count);
        // This relies on startReloadTrackList having filled cachedTracks first, because a null
        // cache would fail on add or addAll.
        List<Track> cacheList = manager.cachedTracks;
        if(tracks.size() > 0)
        {
            // The sentinel is added and the cache replaced only when the next load found rows.
            cacheList.add(null);
            manager.cachedTracks = tracks;
        }
        for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();)
        {
            ShareInterfaceListener listener = (ShareInterfaceListener)iterator.next();
            listener.onTrackList(ResultCode.RESULT_TRACK, cacheList);
        }

        List<Track> toCheckTrack = new ArrayList<Track>();
        toCheckTrack.addAll(cacheList);
        if(toCheckTrack.size() > count)
            toCheckTrack.remove(toCheckTrack.size() - 1);
        try
        {
            manager.checkUploadStatus(toCheckTrack);
        }
        catch(Exception exception)
        {
            Log.i("ShareManager", SystemUtils.stackTraceToString(exception));
        }
    }

    final ShareManager manager;
    private final int count;
}
