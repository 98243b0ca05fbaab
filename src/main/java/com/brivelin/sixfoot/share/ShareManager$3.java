/*
 * Restarts local paging from the beginning and loads the first page of count tracks. If that page
 * is full, it also loads the following page into the manager's cache. The first page goes to every
 * listener with RESULT_TRACK_AGAIN. A trailing null on the reported list tells listeners that more
 * tracks exist, and it is stripped from the copy given to checkUploadStatus.
 */
package com.brivelin.sixfoot.share;

import android.util.Log;

import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.share.ShareInterfaceListener.ResultCode;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShareManager$3
    implements Runnable
{

    ShareManager$3(ShareManager sharemanager, int i)
    {
        manager = sharemanager;
        count = i;
    }

    @Override
    public void run()
    {
        Log.d("ShareManager", "getTrackListAgain");
        // loadTracks pages by lastDate, so resetting it to Long.MAX_VALUE starts paging over.
        manager.lastDate = Long.MAX_VALUE;
        List<Track> tracks = ShareManager.access$3900(manager, count);
        // Only a full page can have a successor; the second loadTracks call continues from the
        // lastDate the first call left behind.
        if(tracks.size() == count)
        {
            manager.cachedTracks = ShareManager.access$3900(manager, count);
            if(manager.cachedTracks.size() > 0)
                tracks.add(null);
        }
        for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();)
        {
            ShareInterfaceListener listener = (ShareInterfaceListener)iterator.next();
            listener.onTrackList(ResultCode.RESULT_TRACK_AGAIN, tracks);
        }

        List<Track> toCheckTracks = new ArrayList<Track>();
        toCheckTracks.addAll(tracks);
        if(toCheckTracks.size() > count)
            toCheckTracks.remove(toCheckTracks.size() - 1);
        try
        {
            manager.checkUploadStatus(toCheckTracks);
        }
        catch(Exception exception)
        {
            Log.i("ShareManager", SystemUtils.stackTraceToString(exception));
        }
    }

    final ShareManager manager;
    private final int count;
}
