package com.brivelin.sixfoot;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.v2.biz.team.TeamV4HarmonyBridge;
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime;
import com.brivelin.sixfoot.utils.AnalyticsUtil;
import com.brivelin.sixfoot.utils.CrashHandler;
import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager;
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;
import com.brivelin.v2.recording.diagnostics.RecordingProcessDiagnostics;
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.velneria.ads.gdt.GDTInitialize;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import timber.log.Timber;

/**
 * The application (SophixStubApplication names it with @SophixEntry). It keeps the process-wide
 * singleton, counts the activities, and starts the third-party SDKs only once the user has agreed to
 * the privacy policy on the splash screen.
 */
public class SixfootApp extends SixfootLibApplication implements Configuration.Provider {

    /** Activities created and not yet destroyed. */
    public static final AtomicInteger activityCount = new AtomicInteger();
    /** Activities started and not yet stopped. */
    public static final AtomicInteger startedActivityCount = new AtomicInteger();

    public static SixfootApp instance;

    /**
     * Base address of the web mall (orders, addresses, collections ... pages). Set in onCreate:
     * SixfootRetrofit's network setup reads the app's version, which needs the context.
     */
    public static String mallUrl;

    private static boolean thirdPartySdksStarted;

    /** Id of the track the legacy map shows (its PoiOverlay reads it); 0 = none, as nothing in this build sets it. */
    private static long currentTrackId;

    private FileLoggingTree fileLoggingTree;
    private OverlaySettingsViewModel overlaySettingsViewModel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mallUrl = SixfootRetrofit.sixfootShop;
        registerActivityLifecycleCallbacks(new ActivityCounter());
        // Every process opens the track store (the recording service runs in its own process).
        Realm.init(this);
        // Start/exit records of the main and :RecordService processes.
        RecordingProcessDiagnostics.initialize(this, processName(this));
        if (!isMainProcess(this)) {
            return;
        }
        CrashHandler.Companion.getINSTANCE().init(this);
        fileLoggingTree = new FileLoggingTree(new File(getFilesDir(), "logs"));
        Timber.plant(fileLoggingTree);
        // Off-route checks of a followed track run for the whole process, a restored route included.
        RouteMonitorManager.getInstance().attach(this);
        LifeLineManagerV2.Companion.obtain().init(this);
        // The network interceptors read the user on their own threads; load it here, on the main thread.
        UserInfoInstance.instance.getUserInfo();
        TeamV4HarmonyBridge.INSTANCE.initOnce();
        TrackSyncRuntime.INSTANCE.initialize(this);
        // Before consent nothing third-party runs; the splash screen calls initThirdPartySdks once
        // the user agrees.
        if (isPrivacyAgreed(this)) {
            initThirdPartySdks();
        }
    }

    public static SixfootApp getInstance() {
        return instance;
    }

    public static SixfootApp getInstance2() {
        return instance;
    }

    public static SixfootApp Instance() {
        return instance;
    }

    public static SixfootApp getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static long getCurrentTrackId() {
        return currentTrackId;
    }

    /**
     * Starts the SDKs that may run only after privacy consent. Runs once per process.
     */
    public static synchronized void initThirdPartySdks() {
        if (thirdPartySdksStarted || instance == null) {
            return;
        }
        thirdPartySdksStarted = true;
        GDTInitialize.Companion.initSdk();
        AnalyticsUtil.trackAppStart();
    }

    /**
     * Reconnects the recording service after a start during a running recording. It runs in its own
     * process (:RecordService) and is named by class name, so the Application loads none of it.
     */
    public void startImmortalService() {
        Intent intent = new Intent().setClassName(this, "com.brivelin.sixfootPro.immortal.RecordService")
                .putExtra("isContinue", 1);
        ContextCompat.startForegroundService(this, intent);
    }

    /** The text log that Timber writes (shared with the logs export). */
    public FileLoggingTree getFileLoggingTree() {
        return fileLoggingTree;
    }

    /** The map overlay settings (track colour and width, markers) that every map screen shares, made on first use. */
    public synchronized OverlaySettingsViewModel getOverlaySettingsViewModel() {
        if (overlaySettingsViewModel == null) {
            overlaySettingsViewModel = new OverlaySettingsViewModel(this);
        }
        return overlaySettingsViewModel;
    }

    /** Crash and analytics reports name the signed-in user from now on. */
    public void updateCrashUserId() {
        if (UserInfoInstance.instance.getUserInfo() != null && !UserInfoInstance.instance.isGuestUser()) {
            SensorsDataAPI.sharedInstance().login(String.valueOf(UserInfoInstance.instance.getUserInfo().user_id));
        }
    }

    /** WorkManager starts on first use with its default configuration (the workers' uploads, clean-ups). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /** The user accepted the privacy dialog of the splash screen. */
    public static boolean isPrivacyAgreed(Context context) {
        return !SharedPrefrenceUtils.getBoolean(context, "privacyDialog", true);
    }

    /** Used where sending anything needs the privacy consent. */
    public static boolean hasPrivacyConsent(Context context) {
        return context != null && isPrivacyAgreed(context);
    }

    /** Tracks sync with the cloud only after consent and for a signed-in user. */
    public static boolean isSyncEnabled(Context context) {
        return isPrivacyAgreed(context)
                && UserInfoInstance.instance.getUserInfo() != null
                && !UserInfoInstance.instance.isGuestUser();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Recording needs the privacy consent and a location permission. */
    public static boolean canRecord(Context context) {
        return isPrivacyAgreed(context)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Timber tree that appends each log line to a text file per day (logs/timber-yyyyMMdd.log).
     */
    public static class FileLoggingTree extends Timber.Tree {
        private final File dir;
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

        public FileLoggingTree(File dir) {
            this.dir = dir;
        }

        /** Today's log file (it may not exist yet). */
        public synchronized File getCurrentFile() {
            return new File(dir, "timber-" + dayFormat.format(new Date()) + ".log");
        }

        @Override
        protected synchronized void log(int priority, String tag, String message, Throwable t) {
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(getCurrentFile(), true)) {
                writer.write(timeFormat.format(new Date()) + " " + priority + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                // A log line that can't be written is dropped.
            }
        }
    }

    private static class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount.incrementAndGet();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount.incrementAndGet();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount.decrementAndGet();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount.decrementAndGet();
        }
    }
}
