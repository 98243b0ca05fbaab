package com.brivelin.sixfoot.tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs runInBackground() off the main thread and hands its result to onPostExecute on the main
 * thread. Started with execute().
 */
public abstract class SimpleBackgroundTask<T> extends AsyncTask<Void, Void, T> {

    /** The caller's screen; the work itself must not touch it. */
    public SimpleBackgroundTask(Context context) {
    }

    protected abstract T runInBackground();

    @Override
    protected final T doInBackground(Void... params) {
        return runInBackground();
    }
}
