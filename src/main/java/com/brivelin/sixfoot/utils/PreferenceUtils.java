/*
 * Reads and writes fixed keys in the app's default SharedPreferences. Each setter uses its own
 * editor and apply, so later reads see the value at once while the write reaches disk in the
 * background. The user and the ad are stored as Gson JSON strings and parsed again on every read.
 * Several getters are aliases that read the same key as another getter. Only the ad flag lives in
 * memory rather than in preferences.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivelin.sixfoot.http.response.ResponseAd;
import com.brivelin.sixfoot.http.response.ResponseLogin;
import com.google.gson.Gson;

/**
 * The first generation's settings, kept in the app's default preferences: the signed-in user (as
 * JSON, with its session id under "session_id" for the HTTP client), the last splash ad, and the
 * state of a recording (running, paused, its start, the start of the current pause and the paused
 * time so far, in milliseconds).
 */
public class PreferenceUtils {

    /**
     * These strings are the stored key names. Renaming one loses whatever was saved under the old
     * name.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_AD = "splashAd";
    private static final String KEY_RECORDING = "recording";
    private static final String KEY_RECORDING_NAME = "recordingName";
    private static final String KEY_RECORDING_TRACK_ID = "recordingTrackId";
    private static final String KEY_RECORDING_RESUMED = "recordingResumed";
    private static final String KEY_LAST_WAY_POINT_ID = "lastWayPointId";
    private static final String KEY_SPORT_TYPE = "sportType";
    private static final String KEY_PAUSED = "paused";
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_PAUSE_START_TIME = "pauseStartTime";
    private static final String KEY_PAUSED_DURATION = "pausedDuration";

    /** An ad was taken in since the app started; the splash then shows no other. */
    private static boolean adShownInSession;

    private PreferenceUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Returns null when the key is missing. SharedPreferences throws ClassCastException if the key
     * holds a non-string value.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    /**
     * user must be non-null, because its session_id is read. Both keys go in one apply, so the
     * user and the session id are saved together.
     */
    public static void saveLoginUser(Context context, ResponseLogin user) {
        getEditor(context)
                .putString(KEY_USER, new Gson().toJson(user))
                .putString(KEY_SESSION_ID, user.session_id)
                .apply();
    }

    public static void saveAccount(Context context, ResponseLogin account) {
        saveLoginUser(context, account);
    }

    /** The signed-in user, null for a guest. */
    public static ResponseLogin getUser(Context context) {
        String json = getPreferences(context).getString(KEY_USER, null);
        // The JSON is parsed anew on each call, so every caller gets its own object, and changes
        // to it are not saved back.
        return json == null ? null : new Gson().fromJson(json, ResponseLogin.class);
    }

    public static void clearLoginInfo(Context context) {
        // Removes the user and its session id together. The cached ad and the recording state
        // stay.
        getEditor(context).remove(KEY_USER).remove(KEY_SESSION_ID).apply();
    }

    public static void saveAd(Context context, ResponseAd ad) {
        // The flag is in memory only, so a new process starts with it false even though the ad is
        // still cached in preferences.
        adShownInSession = true;
        getEditor(context).putString(KEY_AD, new Gson().toJson(ad)).apply();
    }

    public static ResponseAd getCachedAd(Context context) {
        String json = getPreferences(context).getString(KEY_AD, null);
        return json == null ? null : new Gson().fromJson(json, ResponseAd.class);
    }

    public static boolean isAdShownInSession(Context context) {
        // The context is unused. The answer comes from the in-memory flag alone.
        return adShownInSession;
    }

    public static void setRecording(Context context, boolean recording) {
        getEditor(context).putBoolean(KEY_RECORDING, recording).apply();
    }

    public static boolean isRecording(Context context) {
        return getPreferences(context).getBoolean(KEY_RECORDING, false);
    }

    /** Recording and not paused. */
    public static boolean isTrackRunning(Context context) {
        // A missing paused key counts as not paused, so a recording started without setPaused
        // reports as running.
        return isRecording(context) && !getPreferences(context).getBoolean(KEY_PAUSED, false);
    }

    public static void setRecordingName(Context context, String name) {
        getEditor(context).putString(KEY_RECORDING_NAME, name).apply();
    }

    public static void setRecordingTrackId(Context context, long trackId) {
        getEditor(context).putLong(KEY_RECORDING_TRACK_ID, trackId).apply();
    }

    public static void setRecordingResumed(Context context, boolean resumed) {
        getEditor(context).putBoolean(KEY_RECORDING_RESUMED, resumed).apply();
    }

    public static void setLastWayPointId(Context context, long wayPointId) {
        getEditor(context).putLong(KEY_LAST_WAY_POINT_ID, wayPointId).apply();
    }

    public static String getSportType(Context context) {
        return getPreferences(context).getString(KEY_SPORT_TYPE, null);
    }

    /** null forgets the sport type. */
    public static void setSportType(Context context, String sportType) {
        // With SharedPreferences, putString with null removes the key, so getSportType returns
        // null again.
        getEditor(context).putString(KEY_SPORT_TYPE, sportType).apply();
    }

    public static void setPaused(Context context, boolean paused) {
        getEditor(context).putBoolean(KEY_PAUSED, paused).apply();
    }

    public static void setStartTime(Context context, long millis) {
        getEditor(context).putLong(KEY_START_TIME, millis).apply();
    }

    public static long getStartTime(Context context) {
        // Returns 0 when no start has been saved, for example after clearRecordingState.
        return getPreferences(context).getLong(KEY_START_TIME, 0L);
    }

    public static long getStartTimestamp(Context context) {
        return getStartTime(context);
    }

    /** 0 while not paused. */
    public static void setPauseStartTime(Context context, long millis) {
        getEditor(context).putLong(KEY_PAUSE_START_TIME, millis).apply();
    }

    public static long getPauseStartTime(Context context) {
        return getPreferences(context).getLong(KEY_PAUSE_START_TIME, 0L);
    }

    public static long getPauseTimestamp(Context context) {
        return getPauseStartTime(context);
    }

    public static void setPausedDuration(Context context, long millis) {
        getEditor(context).putLong(KEY_PAUSED_DURATION, millis).apply();
    }

    public static long getPausedDuration(Context context) {
        // This is whatever total the caller last stored. Nothing here adds the pause that is
        // currently running.
        return getPreferences(context).getLong(KEY_PAUSED_DURATION, 0L);
    }

    public static long getTotalPauseTime(Context context) {
        return getPausedDuration(context);
    }

    /** Forgets the recording: not recording, not paused, no times, no track. */
    public static void clearRecordingState(Context context) {
        // One editor and one apply remove every recording key at once. The sport type and the last
        // way point id are not among them and survive.
        getEditor(context)
                .remove(KEY_RECORDING).remove(KEY_PAUSED).remove(KEY_START_TIME)
                .remove(KEY_PAUSE_START_TIME).remove(KEY_PAUSED_DURATION)
                .remove(KEY_RECORDING_NAME).remove(KEY_RECORDING_TRACK_ID).remove(KEY_RECORDING_RESUMED)
                .apply();
    }
}
