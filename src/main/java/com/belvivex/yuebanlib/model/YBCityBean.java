/*
 * Acts as one city entry for the index bar, built on BaseIndexPinyinBean. A single isTop flag
 * drives every indexing override: a top entry is not converted to pinyin and does not get a
 * suspension header, while all other entries get both. Both setters return this so calls can be
 * chained.
 */
package com.belvivex.yuebanlib.model;

import com.belvivex.circlelib.ui.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class YBCityBean  extends BaseIndexPinyinBean {

    /**
     * city : 阿里
     */

    private String name;
    private String region_id;
    private boolean isTop;

    public YBCityBean(){

    }

    public YBCityBean(String city) {
        this.name = city;
    }

    /**
     * The city text is kept in the field called name, so the getter and setter go through it.
     */
    public String getCity() {
        return name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public YBCityBean setCity(String city) {
        this.name = city;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public YBCityBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    /**
     * The index is built from the same text that getCity returns.
     */
    @Override
    public String getTarget() {
        return name;//索引的是城市
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
