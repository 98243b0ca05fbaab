/* Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, not served): replaces the hot-fix host.
 * SophixApplication hands the process on to the real Application named by @SophixEntry (creates it,
 * attaches it, makes it the process application, forwards onCreate); SophixManager loads no patch. */
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<? extends Application> entry = findEntry();
        if (entry == null) return;
        try {
            realApplication = entry.getDeclaredConstructor().newInstance();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + entry.getName(), e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication == null) return;
        makeProcessApplication(realApplication);
        registerActivityLifecycleCallbacks(new LifecycleRelay(realApplication));
        realApplication.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (realApplication != null) realApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (realApplication != null) realApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (realApplication != null) realApplication.onTrimMemory(level);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Application> findEntry() {
        for (Class<?> c = getClass(); c != null && c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) return entry.value();
            }
        }
        return null;
    }

    /** Puts the real application where the process looks its application up. */
    @SuppressWarnings("unchecked")
    private void makeProcessApplication(Application real) {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            if (thread != null) {
                Field initial = threadClass.getDeclaredField("mInitialApplication");
                initial.setAccessible(true);
                if (initial.get(thread) == this) initial.set(thread, real);
                Field all = threadClass.getDeclaredField("mAllApplications");
                all.setAccessible(true);
                List<Application> apps = (List<Application>) all.get(thread);
                if (apps != null) {
                    int i = apps.indexOf(this);
                    if (i >= 0) apps.set(i, real); else apps.add(real);
                }
            }
            Context base = getBaseContext();
            Field packageInfoField = base.getClass().getDeclaredField("mPackageInfo");
            packageInfoField.setAccessible(true);
            Object loadedApk = packageInfoField.get(base);
            if (loadedApk != null) {
                Field app = loadedApk.getClass().getDeclaredField("mApplication");
                app.setAccessible(true);
                app.set(loadedApk, real);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The real application still runs; lookups through the process keep this one.
        }
    }

    /**
     * Activities that still name this host as their application report their lifecycle here; it
     * goes on to the real application's callbacks.
     */
    private static final class LifecycleRelay implements ActivityLifecycleCallbacks {
        private final Application real;

        LifecycleRelay(Application real) { this.real = real; }

        private void relay(String name, Activity activity) {
            try {
                Method m = Application.class.getDeclaredMethod(name, Activity.class);
                m.setAccessible(true);
                m.invoke(real, activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }

        private void relay(String name, Activity activity, Bundle state) {
            try {
                Method m = Application.class.getDeclaredMethod(name, Activity.class, Bundle.class);
                m.setAccessible(true);
                m.invoke(real, activity, state);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }

        @Override public void onActivityCreated(Activity a, Bundle state) { relay("dispatchActivityCreated", a, state); }

        @Override public void onActivityStarted(Activity a) { relay("dispatchActivityStarted", a); }

        @Override public void onActivityResumed(Activity a) { relay("dispatchActivityResumed", a); }

        @Override public void onActivityPaused(Activity a) { relay("dispatchActivityPaused", a); }

        @Override public void onActivityStopped(Activity a) { relay("dispatchActivityStopped", a); }

        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { relay("dispatchActivitySaveInstanceState", a, state); }

        @Override public void onActivityDestroyed(Activity a) { relay("dispatchActivityDestroyed", a); }
    }
}
