/*
 * Deletes the given tracks from the local database on a background thread. A track with
 * track_source 3 is removed by service id, an uploaded track (Isupload 1) through
 * deleteUploadedTrack, and any other track by its local id. Only the first listener is told the
 * result.
 */
package com.brivelin.sixfoot.share;

import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.share.ShareInterfaceListener.ResultCode;

import java.util.Iterator;
import java.util.List;

class ShareManager$6
    implements Runnable
{

    ShareManager$6(ShareManager sharemanager, List list)
    {
        manager = sharemanager;
        tracks = list;
    }

    @Override
    public void run()
    {
        for(int i = 0; i < tracks.size(); i++)
            if(((Track)tracks.get(i)).track_source == 3)
                manager.poiManager4.getDatabase().deleteByServiceId(((Track)tracks.get(i)).service_id, 2);
            else
            if(((Track)tracks.get(i)).Isupload == 1)
                manager.poiManager4.getDatabase().deleteUploadedTrack(((Track)tracks.get(i)).getTrackId());
            else
                manager.poiManager4.getDatabase().deleteTrack(((Track)tracks.get(i)).getTrackId());

        Iterator it = manager.listeners.iterator();
        if(it.hasNext()){
			ShareInterfaceListener listener = (ShareInterfaceListener) it.next();
			// The reported count is tracks.size(), not a count of deleted rows.
			listener.onCountResult(ResultCode.DELETE, tracks.size());
        }

    }

    final ShareManager manager;
    private final List tracks;
}
