/*
 * Runs once per second on the main handler to advance a player view's progress, send a progress
 * event and send quarter-milestone events.
 */
package com.dallara.shadow.widget;

import com.dallara.fs.adplay.AdEvent;

public class ProgressTicker implements Runnable {
    public final DouYinAdvVideoPlayView owner;

    public ProgressTicker(DouYinAdvVideoPlayView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Adds a flat 1000 ms on each run, so the total counts ticks rather than time measured
        // from the player.
        DouYinAdvVideoPlayView.setEffectivePlayTime(owner, DouYinAdvVideoPlayView.getEffectivePlayTime2(owner) + 1000);

        // Reposts itself before doing any work, so the chain goes on every second until the view
        // clears the handler.
        DouYinAdvVideoPlayView.getMainHandler().postDelayed(this, 1000);
        int duration = DouYinAdvVideoPlayView.getVideoView(owner).getDuration();
        DouYinAdvVideoPlayView.setCurrentPosition(owner, DouYinAdvVideoPlayView.getVideoView(owner).getCurrentPosition());
        AdEvent event = new AdEvent("tick", duration, DouYinAdvVideoPlayView.getCurrentPosition2(owner), 3, DouYinAdvVideoPlayView.isSoundOn(owner));
        DouYinAdvVideoPlayView.getEventReporter(owner).dispatch(event);
        // quarter progress points and their event types
        float[] params = {0, 0.25f, 0.5f, 0.75f};
        String[] types = {"3", "4", "5", "6"};
        // Sends at most one milestone event per run. Example: with duration 20000 and position
        // 5200 at index 1, the threshold is 5000, so "4" is sent and the index moves to 2. Index 0
        // has threshold 0, so the first positive position sends "3", and nothing more is sent once
        // the index reaches 4.
        if (DouYinAdvVideoPlayView.getCurrentPosition2(owner) > 0) {
            if (DouYinAdvVideoPlayView.getQuarterIndex(owner) < 4) {
                if (DouYinAdvVideoPlayView.getCurrentPosition2(owner) >= duration * params[DouYinAdvVideoPlayView.getQuarterIndex(owner)]) {
                    AdEvent event21 = new AdEvent(types[DouYinAdvVideoPlayView.getQuarterIndex(owner)], duration, DouYinAdvVideoPlayView.getCurrentPosition2(owner), 3, DouYinAdvVideoPlayView.isSoundOn(owner));
                    DouYinAdvVideoPlayView.getEventReporter(owner).dispatch(event21);
                    DouYinAdvVideoPlayView.incrementQuarterIndex(owner);
                }
            }
        }
    }
}
