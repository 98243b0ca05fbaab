/*
 * Parses a comma-separated config value into a set of version strings, all or nothing. Null input,
 * input for which StringsKt.E3 holds, or any entry that fails a semantic-version pattern gives the
 * result of SetsKt.k instead.
 */
package com.brivelin.v2.biz.flutter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutomaticFeedbackVersionConfigRepositoryKt {
    @NotNull
    public static final Set<String> parseAutomaticFeedbackVersions(@Nullable String value) {
        if (value != null && !StringsKt.E3(value)) {
            // Comma-separated list, each entry trimmed
            Iterable<String> parts = StringsKt.d5(value, new char[]{','}, false, 0, 6, null);
            final ArrayList<String> versions = new ArrayList<>(CollectionsKt.b0(parts, 10));
            for (String part : parts) {
                versions.add(StringsKt.R5(part).toString());
            }
            // Needs three dot-separated numeric parts, optionally followed by a suffix starting
            // with '-', '+' or a letter. For example, "1.2.3" and "2.10.0-beta.1" match, while
            // "1.2" does not.
            final Regex semanticVersionPattern = new Regex("[0-9]+(?:\\.[0-9]+){2}(?:[-+A-Za-z][0-9A-Za-z.-]*)?");
            if (!versions.isEmpty()) {
                Iterator<String> it = versions.iterator();
                while (it.hasNext()) {
                    // One failing entry ends the method at once and discards the valid entries
                    // too, so "1.2.3,bad" yields no versions.
                    if (!semanticVersionPattern.m(it.next())) {
                        Set<String> emptySet = SetsKt.k();
                        return emptySet;
                    }
                }
            }
            // Reached only when every entry passed the pattern.
            return CollectionsKt.d6(versions);
        }
        return SetsKt.k();
    }
}
