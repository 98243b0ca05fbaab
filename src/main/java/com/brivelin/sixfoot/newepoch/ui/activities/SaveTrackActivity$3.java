/*
 * Applies a loaded footprint list on the UI thread: it replaces the adapter data, refreshes the
 * rows and shows the count followed by a fixed suffix.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import java.util.List;

class SaveTrackActivity$3 implements Runnable {
    final SaveTrackActivity activity;
    private final List footprintList;

    SaveTrackActivity$3(SaveTrackActivity saveTrackActivity, List list) {
        this.activity = saveTrackActivity;
        this.footprintList = list;
    }

    public void run() {
        this.activity.footprintAdapter.setFootprints(this.footprintList);
        this.activity.footprintAdapter.notifyDataSetChanged();
        // This count is the base that each later reported deletion decrements.
        this.activity.footprintCount = this.footprintList.size();
        this.activity.footprintCountText.setText(new StringBuilder(String.valueOf(this.activity.footprintCount)).append("个脚印").toString());
    }
}
