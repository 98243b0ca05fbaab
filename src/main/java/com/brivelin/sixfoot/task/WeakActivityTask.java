package com.brivelin.sixfoot.task;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 在Activity中持有AsyncTask时, 有一个可以复用的策略.
 *
 * 主要思想就是：AsyncTask拥有Activity的弱引用. 在AsyncTask执行时，可能Activity已经回收了(isActivityAlive).
 *
 * 在AsyncTask执行结束时，通知Activity计算结果(deliverResult).
 *
 */
public abstract class WeakActivityTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * Weak reference, so a running task does not keep the Activity reachable.
     */
    WeakReference<Activity> activityRef;

    public WeakActivityTask(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Final, so subclasses put their work in compute().
     */
    @Override
    protected final T doInBackground(Void... params) {
        return compute();
    }

    /**
     * 实现运算.
     * <strong>运算过程中请务必不要访问Activity中的任何资源</strong>
     * @return 返回运算结果, 用来通知Activity.
     */
    protected abstract T compute();


    /**
     * This is only a null check. An Activity that is finished but still referenced elsewhere
     * counts as alive.
     */
    private boolean isActivityAlive() {
        final Activity activity = activityRef.get();

        if (activity != null) {
            return true;
        }

        return false;
    }

    /**
     * An Android Activity can be finished or killed by the system
     * while an asynchronous operation is in operation. Use the weak
     * reference to the activity to check if it is still alive before
     * interacting with the Android framework.
     */
    @Override
    protected void onPostExecute(final T result) {
        if (isActivityAlive()) {
            deliverResult(result);
        }
    }

    /**
     * 通知Activity计算结果.
     *
     * 如果Activity已经回收了，不会调用该方法
     */
    protected abstract void deliverResult(T result);
}
