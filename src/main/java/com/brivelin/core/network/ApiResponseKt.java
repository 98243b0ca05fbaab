package com.brivelin.core.network;

import kotlin.text.StringsKt;

public final class ApiResponseKt {
    public static final String sanitizeResponseBody(String body) {
        return stripResponseMarkers(body);
    }

    public static final String stripResponseMarkers(String body) {
        return StringsKt.p2(StringsKt.p2(body, " __all__: * ", "", false, 4, null), "\"", "", false, 4, null);
    }
}
