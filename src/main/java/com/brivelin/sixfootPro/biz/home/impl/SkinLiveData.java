/*
 * Holds the single app-wide skin resource as observable LiveData, publishing a resource only while
 * the current time lies inside its start and end window, and null otherwise.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import androidx.lifecycle.LiveData;

import com.brivelin.sixfootPro.biz.home.beans.SkinResourceBean;

public class SkinLiveData extends LiveData<SkinResourceBean> {
    public static final SkinLiveData instance = new SkinLiveData();

    public void setSkinResource(SkinResourceBean resource) {
        if (resource != null) {
            long startTime = resource.getStartTime();
            long endTime = resource.getEndTime();
            long current = System.currentTimeMillis() / 1000;
            // Both bounds are exclusive and compared in seconds: with start 100 and end 200, a
            // time of 150 publishes the resource but 200 clears it.
            if (current > startTime && current < endTime) {
                setValue(resource);
                return;
            }
        }

        setValue(null);
    }


    private SkinLiveData() {
    }

    @Override
    protected void onActive() {
        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }
}
