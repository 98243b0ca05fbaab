/*
 * Plays the voice prompt named by the "playStr" extra of each start intent through SoundPlayUtils,
 * which is initialised with this service before every prompt; the service is only started, never
 * bound.
 */
package com.brivelin.sixfootPro.immortal;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brivelin.sixfootPro.utils.SoundPlayUtils;

/**
 * 用于播放语音提示的服务，不需要绑定
 */
public class SoundPlayService extends IntentService {

    public SoundPlayService() {
        super("SoundPlayService");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns at once and never reaches IntentService's own start handling.
        if (intent == null)
            return 0;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String action = bundle.getString("playStr");
            SoundPlayUtils.getInstance().init(this);
            // An unknown or missing action plays nothing; the intent is still handed on to the
            // superclass below.
            if ("gpsWeak".equals(action)) {
                SoundPlayUtils.getInstance().playSoundGPSWeak();
            } else if ("gpsResume".equals(action)) {
                SoundPlayUtils.getInstance().playSoundGPSResume();
            } else if ("kilometer".equals(action)) {
                // The kilometre and stop prompts read the same three extras; a missing "distance"
                // reads as 0.0 and missing strings as null.
                double distance = bundle.getDouble("distance");
                String timeUse = bundle.getString("wastTime");
                String pace = bundle.getString("speedPace");
                SoundPlayUtils.getInstance().playSoundComposeAlreadyRun(distance, timeUse, pace);
            } else if ("activityStart".equals(action)) {
                SoundPlayUtils.getInstance().playSoundActivityStart();
            } else if ("activityPause".equals(action)) {
                SoundPlayUtils.getInstance().playSoundActivityPause();
            } else if ("activityResume".equals(action)) {
                SoundPlayUtils.getInstance().playSoundActivityResume();
            } else if ("activityStop".equals(action)) {
                double distance = bundle.getDouble("distance");
                String timeUse = bundle.getString("wastTime");
                String pace = bundle.getString("speedPace");
                SoundPlayUtils.getInstance().playSoundActivityStop(distance, timeUse, pace);
            }
        }

        // Playback above has already run on the thread that called onStartCommand; the superclass
        // then queues the intent for onHandleIntent, which is empty.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
