/*
 * Timer task that asks the fragment to refresh team info on each run, on the Timer's own thread
 * rather than the UI thread.
 */
package com.brivelin.sixfootPro.biz.record;

import java.util.TimerTask;

class RecordMapTimerTask extends TimerTask {
    final RecordMapFragment fragment;

    RecordMapTimerTask(RecordMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshTeamInfo();
    }
}
