/*
 * Deletes one footprint through the activity's FootPrintManager; saveEditedTrack starts one of
 * these on a new thread for each collected footprint.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import com.brivelin.sixfoot.maps.kml.Footprint;

class SaveTrackActivity$2 implements Runnable {
    final SaveTrackActivity activity;
    private final Footprint footprint;

    SaveTrackActivity$2(SaveTrackActivity saveTrackActivity, Footprint footprint) {
        this.activity = saveTrackActivity;
        this.footprint = footprint;
    }

    public void run() {
        this.activity.footPrintManager.deleteFootprint(this.footprint);
    }
}
