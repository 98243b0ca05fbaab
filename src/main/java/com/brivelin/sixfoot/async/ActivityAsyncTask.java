/*
 * Runs a subclass's compute() on a background thread and passes its result to onResult() on the
 * main thread, but only while the Activity given to the constructor can still be reached through a
 * weak reference.
 */
package com.brivelin.sixfoot.async;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class ActivityAsyncTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * This is a weak reference, so a task that is still pending does not keep the Activity from
     * being garbage collected.
     */
    WeakReference<Activity> mActivityRef;

    public ActivityAsyncTask(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    protected T doInBackground(Void... params) {
        return runInBackground(params);
    }

    protected final T runInBackground(Void... params) {
        return compute();
    }

    private boolean isActivityAlive() {
        return mActivityRef.get() != null;
    }

    @Override
    protected void onPostExecute(final T result) {
        // If the Activity has been collected, the result is dropped and onResult() is never
        // called.
        if (isActivityAlive())
            onResult(result);
    }

    /** 子线程中的操作 */
    protected abstract T compute();

    /** 主线程中的操作 */
    protected abstract void onResult(T result);
}
