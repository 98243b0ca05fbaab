/*
 * Wraps strings and numbers as text/plain request bodies; numbers go through String.valueOf, so
 * 42L becomes "42" and the double 1.0E7 stays "1.0E7".
 */
package com.brivelin.sixfoot.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodies {
    public static RequestBody textBody(String content) {
        return RequestBody.create(MediaType.parse("text/plain"), content);
    }

    public static RequestBody doubleTextBody(double content) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(content));
    }

    public static RequestBody longTextBody(long content) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(content));
    }
}
