/*
 * Wraps a string, double or long as an OkHttp request body with media type text/plain, each helper
 * building its body on its own with no shared state.
 */
package com.brivelin.sixfoot.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtils {
    public static RequestBody stringToRequestBody(String string) {
        MediaType mediaType = MediaType.parse("text/plain");
        return RequestBody.create(mediaType, string);
    }

    public static RequestBody doubleToRequestBody(double i) {
        MediaType mediaType = MediaType.parse("text/plain");
        // String.valueOf keeps the decimal point, so 2 becomes the text 2.0.
        return RequestBody.create(mediaType, String.valueOf(i));
    }

    public static RequestBody longToRequestBody(long i) {
        MediaType mediaType = MediaType.parse("text/plain");
        return RequestBody.create(mediaType, String.valueOf(i));
    }
}
