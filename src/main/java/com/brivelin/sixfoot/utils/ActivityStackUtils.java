/*
 * Keeps process-wide static state about the application and its activities. init stores the
 * Application and registers an ActivityLifecycleTracker, and getApplication throws until init has
 * run. activityStack, activityRef and setTopActivity are package-private, so other classes in this
 * package can keep them current; this class only reads the stack, apart from emptying it in
 * finishAllActivities.
 */
package com.brivelin.sixfoot.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityStackUtils {
    static List<Activity> activityStack = new LinkedList<>();
    @SuppressLint({"StaticFieldLeak"})
    private static Application application;
    static WeakReference<Activity> activityRef;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleTracker();

    private ActivityStackUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(@NonNull Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        throw new NullPointerException("u should init first");
    }

    static void setTopActivity(Activity activity) {
        // The reference is replaced only for a different activity or once the old one has been
        // collected; a null activity throws here.
        if (activityRef == null || !activity.equals(activityRef.get())) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public static Activity getTopActivity() {
        if (activityRef != null) {
            Activity result = activityRef.get();
            if (result != null) {
                return result;
            }
        }
        // Falls back to the last list entry when no live reference exists; an empty list throws
        // IndexOutOfBoundsException.
        return activityStack.get(activityStack.size() - 1);
    }

    public static void finishAllActivities() {
        List<Activity> activityList = activityStack;
        // Walking from the end means remove(i) never shifts an entry still to be visited, and the
        // last-added entries finish first.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            activity.finish();
            activityList.remove(i);
        }
    }
}
