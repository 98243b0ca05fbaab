package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.utils.TimeFormatter;

import java.util.TimerTask;

/**
 * TimerTask that updates the recording duration label on the UI thread.
 */
class DurationUpdateTask extends TimerTask {

    final ScreenLockFragment owner;
    /**
     * Constructor.
     * @param screenLockFragment the owner
     */
    DurationUpdateTask(ScreenLockFragment screenLockFragment) {
        super();
        this.owner = screenLockFragment;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so the label change is posted to the UI thread.
        owner.getActivity().runOnUiThread(() -> updateDuration());
    }

    /**
     * Shows the current duration and advances it by one second.
     */
    final void updateDuration() {
        String formatedDuration = TimeFormatter.formatDuration(owner.elapsedTime / 1000);
        owner.tvDuration.setText(formatedDuration);
        // Shows the value first, then advances it. At 420000 ms the label shows 420 seconds, and
        // the next tick shows 421.
        owner.elapsedTime += 1000;
    }
}
