/*
 * Applies one loaded page of tracks to the list on the UI thread. Page 0 replaces the adapter and
 * stores the page's track ids in the application, and any later page is appended to the current
 * adapter. Either way it ends by dismissing progress and clearing the fragment's refreshing flag.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.support.v4.app.FragmentActivity;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.newepoch.ui.communal.AdapterOfMyTrack;
import com.brivelin.sixfoot.utils.LogAbout;

import java.util.List;

class AroundOfFindFragment$7 implements Runnable {
    final AroundOfFindFragment fragment;
    private final int pageIndex;
    private final FragmentActivity activity;
    private final List tracks;

    AroundOfFindFragment$7(AroundOfFindFragment fragment, int pageIndex, FragmentActivity activity, List tracks) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public void run() {
        // A fresh adapter on page 0 means a pull-down refresh drops the old rows instead of adding
        // to them.
        if (pageIndex == 0) {
            fragment.trackAdapter = new AdapterOfMyTrack(activity,
                    tracks, fragment.poiManager);

            fragment.listView.setAdapter(fragment.trackAdapter);

            // Copies the ids in list order; for example, tracks with ids 7 and 9 give {7, 9}.
            long datas[] = new long[tracks.size()];
            LogAbout.logInfo("AroundOfFindFragment", "下载轨迹点");
            for (int i = 0; i < tracks.size(); i++) {
                LogAbout.logInfo("AroundOfFindFragment", "下载轨迹点，轨迹id为:" + ((Track) tracks.get(i)).getTrackId());
                datas[i] = ((Track) tracks.get(i)).getTrackId();
            }

            ((SixfootApp) activity.getApplication()).setTrackIds(datas);
        } else {
            fragment.trackAdapter.addTracks(tracks);
            fragment.trackAdapter.notifyDataSetChanged();
        }
        fragment.hideProgress();
    }
}
