/*
 * Requests the point download for each track of a freshly loaded page, one track id after another,
 * through the fragment's near manager.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.utils.LogAbout;

import java.util.List;

/**
 * 加载成功后,下载轨迹点
 * */
class AroundOfFindFragment$6 implements Runnable {
    final AroundOfFindFragment fragment;
    private final List tracks;

    AroundOfFindFragment$6(AroundOfFindFragment fragment, List tracks) {
        this.fragment = fragment;
        this.tracks = tracks;
    }

    @Override
    public void run() {
        // onTrackResultWithData starts this on its own thread, so these download calls stay off
        // the UI thread; each element is cast to Track.
        for (Object trackObj : tracks) {
            Track track = (Track) trackObj;
            LogAbout.logInfo("AroundOfFindFragment", "下载轨迹点，轨迹id为:" + track.getTrackId());
            fragment.nearManager.downloadTrack(track.getTrackId());
        }
    }
}
