/*
 * Starts a fresh TaskGetTrackByID. The task is stored on the activity before execute, so the
 * handler's null check already sees a load in progress.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

class TrackDataRecoding$3$1 implements Runnable {
    final TrackDataRecoding$3 handler;

    TrackDataRecoding$3$1(TrackDataRecoding$3 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.recoding.trackTask = this.handler.recoding.new TaskGetTrackByID();
        this.handler.recoding.trackTask.execute(new Void[0]);
    }
}
