/*
 * Image share destinations: WeChat chat and circle, QQ, QZone, Weibo and Douyin.
 */
package com.brivelin.v2.biz.flutter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlutterImageShareTarget {
    WECHAT,
    WECHAT_CIRCLE,
    QQ,
    QZONE,
    WEIBO,
    DOUYIN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the entries list built once from values(), in declaration order.
     */
    @NotNull
    public static EnumEntries<FlutterImageShareTarget> getEntries() {
        return $ENTRIES;
    }
}
