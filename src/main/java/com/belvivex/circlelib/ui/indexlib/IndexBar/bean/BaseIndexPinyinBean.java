package com.belvivex.circlelib.ui.indexlib.IndexBar.bean;

/**
 * An index-bar row sorted by the pinyin of its target text.
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /**
     * Whether the target is turned into pinyin (rows pinned on top are not).
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * The text the row is indexed by.
     */
    public abstract String getTarget();
}
