/*
 * Cleans a response body by removing every " __all__: * " occurrence and then every double quote,
 * so "ok" becomes ok. Matching is case-sensitive, and sanitizeResponseBody only delegates to
 * stripResponseMarkers.
 */
package com.brivelin.core.network;

import kotlin.text.StringsKt;

public final class ApiResponseKt {
    public static final String sanitizeResponseBody(String body) {
        return stripResponseMarkers(body);
    }

    public static final String stripResponseMarkers(String body) {
        return StringsKt.replace(StringsKt.replace(body, " __all__: * ", "", false), "\"", "", false);
    }
}
