/*
 * Makes an endpoint string end in a slash: api/v1 becomes api/v1/, while api/v1/ is returned
 * unchanged. normalizeEndpoint only delegates to appendTrailingSlash.
 */
package com.brivelin.core.network;

import kotlin.text.StringsKt;

public final class EndpointKt {
    public static final String normalizeEndpoint(String endpoint) {
        return appendTrailingSlash(endpoint);
    }

    public static final String appendTrailingSlash(String endpoint) {
        return StringsKt.endsWith(endpoint, "/", false) ? endpoint : endpoint + "/";
    }
}
