/*
 * Tells whether a piece of text refers to any name once double-quoted string literals are removed,
 * so words inside quotes never count. containsIdentifier only delegates to
 * hasIdentifierOutsideStrings.
 */
package com.brivelin.sixfootPro.biz.marker.importer;

import java.util.Iterator;

import kotlin.collections.SetsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class SpatialImportAnalyzerKt {
    public static final boolean containsIdentifier(String text) {
        return hasIdentifierOutsideStrings(text);
    }

    // Strips quoted string literals, then looks for any identifier other than null, true or false.
    public static final boolean hasIdentifierOutsideStrings(String text) {
        // Backslash escapes are matched as pairs, so an escaped quote inside a literal does not
        // end that literal early.
        Regex stringLiteral = new Regex("\\\"(?:\\\\.|[^\\\"\\\\])*\\\"");
        Regex regex = new Regex("(?<![A-Za-z0-9_])[A-Za-z_][A-Za-z0-9_]*(?![A-Za-z0-9_])");
        Iterator it = regex.findAll(stringLiteral.replace(text, ""), 0).iterator();
        while (it.hasNext()) {
            MatchResult element = (MatchResult) it.next();
            // For example, "abc" + true leaves only true after stripping and gives false, while x
            // + 1 gives true; bare numbers such as 42 never match, because a name must start with
            // a letter or underscore.
            if (!SetsKt.setOf(new String[]{"null", "true", "false"}).contains(element.getValue())) {
                return true;
            }
        }
        return false;
    }
}
