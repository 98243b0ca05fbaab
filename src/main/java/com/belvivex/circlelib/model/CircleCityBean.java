/*
 * City list entry for a pinyin-indexed list: the name is the indexing target, and the top flag
 * sets both index overrides to false for that entry.
 */
package com.belvivex.circlelib.model;

import com.belvivex.circlelib.ui.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class CircleCityBean extends BaseIndexPinyinBean {

    private String name;//数据源
    private boolean isTop;//是否是最上面的 不需要被转化成拼音的
    private String region_id;

    public CircleCityBean(){}

    public CircleCityBean(String name) {
        this.name = name;
    }

    public String getCity() {
        return name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    /**
     * Returns this so calls can chain, e.g. new CircleCityBean().setCity(name).setTop(true).
     */
    public CircleCityBean setCity(String name) {
        this.name = name;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public CircleCityBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    /**
     * Returns the raw name; null when built with the no-argument constructor and no city was set.
     */
    @Override
    public String getTarget() {
        return name;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    /**
     * Both overrides invert isTop, so setTop(true) makes each return false and setTop(false) makes
     * each return true.
     */
    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
