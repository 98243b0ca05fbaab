/*
 * Holds a membership flag plus start and end times as strings, and isVip decides from them whether
 * the membership is active right now.
 */
package com.brivelin.sixfoot.lib.net.response;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;

public class DxVipBeans {
    private boolean isvip;
    private String start_at;
    private String end_at;

    public boolean isIsvip() {
        return isvip;
    }

    /**
     * Returns true only when end_at is non-empty, isvip is set and the time
     * DateTimeUtils.getLongTime gives for end_at is later than System.currentTimeMillis(); a null
     * or empty end_at returns false before any parsing.
     */
    public boolean isVip(){
        if (TextUtils.isEmpty(end_at)){
            return false;
        }else {
            long endTime = DateTimeUtils.getLongTime(end_at);
            Logger.d("endTime: "+endTime);
            return isvip&&(endTime>System.currentTimeMillis());
        }
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }
}
