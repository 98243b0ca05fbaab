/*
 * Keeps the Application object and tracks live activities through lifecycle callbacks that init
 * registers, so any code can reach the application context, the current top activity, or close
 * every tracked activity. The callbacks add activities to a creation-ordered list and point a weak
 * reference at the most recently created, started or resumed activity. getApplication,
 * getTopActivity and finishAllActivities read that shared static state. init must run before
 * getApplication and before the first activity is created, or that activity is never tracked.
 */
package com.brivelin.sixfoot.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * <pre>
 *
 *     desc   : utils about app
 * </pre>
 */
public final class AppUtils {

    /** GPS fixes less accurate than this (metres) are to be dropped; set on the parameters screen (ProParamsConfigActivity). */
    public static int maxGpsAccuracy;

    /**
     * Activities in creation order; the last element is the newest one not yet destroyed. Entries
     * are strong references held until onActivityDestroyed removes them.
     */
    static List<Activity> activityStack = new LinkedList<>();
    /**
     * Weak so the referenced activity can still be garbage-collected; set to null only when the
     * list becomes empty.
     */
    static WeakReference<Activity> topActivityRef;
    private static Application sApplication;
    /**
     * Only the create, start, resume and destroy callbacks change state; the others are empty.
     */
    private static Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
            setTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivity(activity);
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
            activityStack.remove(activity);
            // While other activities remain, the reference is left as is and may still name the
            // destroyed activity until another one starts or resumes.
            if (activityStack.isEmpty()) {
                topActivityRef = null;
            }
        }
    };


    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application app) {
        sApplication = app;
        sApplication.registerActivityLifecycleCallbacks(mCallbacks);
    }



    /**
     * Return the context of Application object.
     *
     * @return the context of Application object
     */
    public static Application getApplication() {
        Application app = sApplication;
        // Throws NullPointerException with this message when init has not run.
        Objects.requireNonNull(app, "u should init first");
        return app;
    }

    private static void setTopActivity(final Activity activity) {
        // A new WeakReference is made only when the activity differs from the one held, so
        // repeated start and resume calls for one activity reuse the existing reference.
        if (topActivityRef == null || !activity.equals(topActivityRef.get())) {
            topActivityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Return the top activity.
     *
     * @return the top activity
     */
    public static Activity getTopActivity() {
        if (topActivityRef != null) {
            final Activity topActivity = topActivityRef.get();
            if (topActivity != null) {
                return topActivity;
            }
        }
        // Falls back to the newest tracked activity; with an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        return activityStack.get(activityStack.size()-1);
    }

    public static void  finishAllActivities(){
        // Walks from the newest down so removing index i never shifts the lower indices still to
        // visit; topActivityRef is not cleared here.
        for (int i = activityStack.size()-1; i >=0; i--){
            Activity activity = activityStack.get(i);
            activity.finish();
            activityStack.remove(i);
        }

    }
    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // The identifier is 0 when the framework has no such dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen","android");
        if (resourceId > 0){
            return resources.getDimensionPixelSize(resourceId);
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Fallback of 25 dp rounded up, e.g. density 2.625 gives 65.625, which becomes 66 pixels.
        int height = (int)Math.ceil(displayMetrics.density * 25.0f);
        return height;
    }
}
