/*
 * Runnable that calls getTrackListFromWeb on the manager; startFetchTrackList runs it on a new
 * thread.
 */
package com.brivelin.sixfoot.share;

class ShareManager$1
    implements Runnable
{

    ShareManager$1(ShareManager sharemanager)
    {
        manager = sharemanager;
    }

    @Override
    public void run()
    {
        manager.getTrackListFromWeb();
    }

    final ShareManager manager;
}
