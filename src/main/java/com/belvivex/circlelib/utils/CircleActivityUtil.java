/*
 * Keeps one shared list of open BaseActivity instances so they can be closed together: callers add
 * and remove activities, and finishActivity finishes each listed one not already finishing.
 */
package com.belvivex.circlelib.utils;

import android.app.Activity;

import com.brivelin.sixfoot.lib.base.BaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CircleActivityUtil {
    /**
     * Copy-on-write list: the loop in finishActivity walks a snapshot, so adds or removes made
     * during it don't throw.
     */
    private List<BaseActivity> mActivities = new CopyOnWriteArrayList<>();

    private static CircleActivityUtil stance;

    public static CircleActivityUtil getStance(){
        if(stance == null){
            stance = new CircleActivityUtil();
        }
        return stance;
    }

    public void addActivity(BaseActivity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mActivities.remove(activity);
    }

    public void finishActivity() {
        for (Activity next : mActivities) {
            if (next != null) {
                if (!next.isFinishing()) {
                    next.finish();
                }
            }
        }
    }
}
