/*
 * Applies one reported footprint deletion on the UI thread: it records the footprint for the save
 * step, removes its row and lowers the shown count.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import com.brivelin.sixfoot.maps.kml.Footprint;

class SaveTrackActivity$4 implements Runnable {
    final SaveTrackActivity activity;
    private final Object[] args;

    SaveTrackActivity$4(SaveTrackActivity saveTrackActivity, Object[] objArr) {
        this.activity = saveTrackActivity;
        this.args = objArr;
    }

    public void run() {
        // args[0] must be the deleted Footprint; other elements are ignored.
        Footprint footprint = (Footprint) this.args[0];
        this.activity.deletedFootprints.add(footprint);
        this.activity.footprintAdapter.removeFootprint(footprint);
        // The count is decremented before it is shown, so 5 displays as 4 after one deletion.
        this.activity.footprintCountText.setText(new StringBuilder(String.valueOf(--this.activity.footprintCount)).append("个脚印").toString());
    }
}
