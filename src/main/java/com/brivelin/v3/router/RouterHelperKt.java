/*
 * Holds a fixed list of two URL scheme prefixes. It is built once when the class loads, and the
 * getter returns that same list instance.
 */
package com.brivelin.v3.router;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class RouterHelperKt {

    @NotNull
    public static final List<String> thirdPartyAppSchemes;

    static {
        List<String> schemes;
        schemes = CollectionsKt.listOf(new String[]{"weixin://", "wechat://"});
        thirdPartyAppSchemes = schemes;
    }

    @NotNull
    public static final List<String> getThirdPartyAppSchemes() {
        return thirdPartyAppSchemes;
    }
}
