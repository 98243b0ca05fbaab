/*
 * Shares one MutableLiveData for pay status; it holds no value, so getValue returns null, until
 * one is set.
 */
package com.brivelin.sixfoot.lib.utils;

import androidx.lifecycle.MutableLiveData;

public class WxPayInstance {
    public static final WxPayInstance instance = new WxPayInstance();

    public MutableLiveData<Boolean> payStatus;

    public WxPayInstance() {
        payStatus = new MutableLiveData<>();
    }
}
