package com.brivelin.sixfootPro.immortal;

import android.location.Location;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.v2.APICallback;
import com.brivelin.v2.ApiClient;
import com.brivelin.v2.location.LocationHelper;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 自动发送用户当前位置给服务器
 */
public final class TeamLocationSender {
    /**
     * Shared static state behind INSTANCE. stop() clears both fields.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    private static final int DEFAULT_DELAY = 10;
    static Location lastSendLocation;
    public static final TeamLocationSender INSTANCE = new TeamLocationSender();
    
    public final Timer getTimer() {
        return timer;
    }
    
    public final void setTimer(Timer timer) {
        TeamLocationSender.timer = timer;
    }
    
    public final TimerTask getTimerTask() {
        return timerTask;
    }
    
    public final void setTimerTask(TimerTask timerTask) {
        TeamLocationSender.timerTask = timerTask;
    }
    
    public final void stop() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so both fields are nulled. The next
            // autoSendMyLocation then builds fresh ones.
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
    }
    
    public final void autoSendMyLocation() {
        if (timer == null) {
            timer = new Timer();
        }
        // The task is scheduled only when it is newly created, so repeated calls while running
        // never schedule it twice.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 只在有正在显示的队伍时发送
                    if (EasySharePreference.getPrefInstance(SixfootApp.getInstance())
                            .getInt("currentShowingTeamId", 0) > 0) {
                        INSTANCE.getAndSendMyLocation();
                    }
                }
            };
            // The stored delay is in seconds and is read once. The default of 10 gives a period of
            // 10000 ms with the first run immediately. A value of 0 or less makes schedule throw
            // IllegalArgumentException.
            int delay = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
                    .getInt("autoUploadTeamUserPositionDelay", DEFAULT_DELAY);
            timer.schedule(timerTask, 0L, delay * 1000L);
        }
    }
    
    final void getAndSendMyLocation() {
        final Location location = LocationHelper.INSTANCE.getLastLocation();
        // Guests, a missing fix and a fix already sent are all skipped.
        if (!UserInfoInstance.instance.isGuestUser() && location != null && !isSameLocation(location)) {
            ApiClient.INSTANCE.getApi()
                    .uploadTeamUserPosition(location.getLatitude(), location.getLongitude(), location.getAltitude())
                    .enqueue(new APICallback<ResponseDataT<Object>>() {
                        @Override
                        public void onSuccess(ResponseDataT<Object> response) {
                            // Only a successful upload records the fix, so a failed one is retried
                            // on the next tick.
                            lastSendLocation = location;
                        }

                        @Override
                        public void onFailure(Call<ResponseDataT<Object>> call, Throwable t) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }
    
    // 以定位时间判断是否与上次发送的位置相同
    private final boolean isSameLocation(Location location) {
        // With nothing sent yet, no fix counts as the same.
        if (lastSendLocation != null) {
            return location.getTime() == lastSendLocation.getTime();
        }
        return false;
    }
    
    private TeamLocationSender() {
        super();
    }
}
