/*
 * Runnable that passes the four classified track lists to syncTracks on the thread that
 * startUploadTracks creates.
 */
package com.brivelin.sixfoot.share;

import java.util.List;

class ShareManager$2
    implements Runnable
{

    ShareManager$2(ShareManager sharemanager, List list)
    {
        manager = sharemanager;
        tracks = list;
    }

    @Override
    public void run()
    {
        manager.syncTracks(tracks);
    }

    final ShareManager manager;
    private final List tracks;
}
