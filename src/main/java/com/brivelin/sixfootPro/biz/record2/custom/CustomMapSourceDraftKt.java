/*
 * Tests a template string for a named placeholder written either as {name} or {$name}.
 */
package com.brivelin.sixfootPro.biz.record2.custom;

import kotlin.text.StringsKt;

public final class CustomMapSourceDraftKt {
    public static final boolean hasPlaceholder(String str, String name) {
        return containsPlaceholder(str, name);
    }

    public static final boolean containsPlaceholder(String str, String name) {
        // The two StringsKt.d3 results are OR-ed, so either form suffices. hasPlaceholder
        // delegates here unchanged.
        return StringsKt.d3(str, "{" + name + "}", false, 2, null) || StringsKt.d3(str, "{$" + name + "}", false, 2, null);
    }
}
