package com.belvivex.circlelib.ui.indexlib.IndexBar.bean;

import com.belvivex.circlelib.ui.indexlib.suspension.ISuspensionInterface;

/**
 * A row of an index-bar list: its index tag (the letter it is listed under) is also its floating
 * section title.
 */
public abstract class BaseIndexBean implements ISuspensionInterface {

    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
