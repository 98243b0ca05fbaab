/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.brivelin.sixfoot.SixfootApp;
import java.lang.ref.WeakReference;

/** The mediation core: its work handler, the main handler, the app context and the top activity. */
public class SdkCore {
    private static volatile SdkCore instance;
    private static final SdkService service = new SdkService();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler handler;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private SdkCore(Context context) {
        this.context = context;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore(SixfootApp.getAppContext());
                }
            }
        }
        return instance;
    }

    public static SdkService getService() {
        return service;
    }

    public Context getContext() {
        return context;
    }

    /** The core's own worker thread; loads and results are posted here. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("shadow-sdk");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public int buildSourceKey(int adsType, int slotType, int mode) {
        return service.resolvePlatform(adsType, slotType, mode);
    }

    /** Extra wait of a slot: its config's interval (ms) when set. */
    public long getOverTime(int advSlotType, long interval) {
        return Math.max(interval, 0L);
    }

    public long parseLong(String value, long def) {
        return service.parseLong(value, def);
    }

    /** An image url that can be loaded. */
    public boolean isImageAvailable(String url) {
        return !TextUtils.isEmpty(url);
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A size in px as dp (the CSJ SDK takes template sizes in dp). */
    public float convertSize(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public void showToast(Context context, String text, int duration) {
        mainHandler.post(() -> android.widget.Toast.makeText(context, text, duration).show());
    }

    /** Whether the core recorded a reward for the video just closed: it records none, so a video
     * ended by its activity's destroy counts as not rewarded. */
    public boolean hasReward() {
        return false;
    }

    /** A title for a native ad: the title, or the description when the title is empty. */
    public String pickTitle(String title, String desc) {
        return TextUtils.isEmpty(title) ? desc : title;
    }

    /** A description: the description, or the title when the description is empty. */
    public String pickDesc(String title, String desc) {
        return TextUtils.isEmpty(desc) ? title : desc;
    }
}
