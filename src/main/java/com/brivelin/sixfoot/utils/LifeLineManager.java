/*
 * Runs a timer that reschedules itself on an Android Handler. While sharing is enabled and a
 * record is in progress, each tick uploads the points of the record set by setRecordId on an IO
 * thread. The Handler is created with the instance, so it posts to the Looper of the thread that
 * first calls getInstance. The settings are plain fields read on every tick, so any change applies
 * from the next tick.
 */
package com.brivelin.sixfoot.utils;

import android.os.Handler;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfootPro.gpx.UploadSixFootPointsUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LifeLineManager {
    private static final String TAG = "LifeLineManager";

    private static LifeLineManager instance;

    private LifeLineManager() {
    }

    public static LifeLineManager getInstance() {
        if (instance == null) {
            instance = new LifeLineManager();
        }
        return instance;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Only a real change is saved to shared preferences; setting the same value again writes
     * nothing.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        EasySharePreference.setLifeLineShareOpen(SixfootApp
                .getInstance2(), this.enabled);
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public boolean getUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    /**
     * Each call posts the task, which runs at once and starts its own rescheduling chain.
     * stopTimer removes every pending post of the task, which ends all chains.
     */
    public void startTimer() {
        handler.post(periodicTask);
    }

    public void stopTimer() {
        handler.removeCallbacks(periodicTask);
    }

    private final Handler handler = new Handler();

    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            // 安排下一次执行
            handler.postDelayed(this, getIntervalSeconds() * 1000L);

            // Rescheduling comes before these checks, so the timer keeps ticking while disabled or
            // idle. The delay is computed in long milliseconds, e.g. 30 seconds gives 30000.
            if (!getEnabled()) {
                return;
            }
            if (!isRecording()) {
                return;
            }

			// The upload's result and any error are both ignored; on the next tick the upload runs
			// again for the same record id.
			Single.fromCallable(() -> trackLiveUpload())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.subscribe(result -> {
					}, throwable -> {
					});
        }

		private Boolean trackLiveUpload() throws Exception {
			return UploadSixFootPointsUtils.INSTANCE.handleTrackPoints(recordId);
		}
	};

    private boolean enabled;

    private boolean isRecording() {
        // record status 2 means recording
        return RecordHelper.getRecordStatus() == 2;
    }

    private int intervalSeconds = 30;
    private long recordId;
    private boolean uploadEnabled;

}
