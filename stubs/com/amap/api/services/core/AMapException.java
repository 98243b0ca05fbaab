// Stand-in for AMap's com.amap.api.services.core.AMapException (AMap search SDK, not served here):
// a search failure with AMap's numeric error code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** AMap's code for a host that cannot be reached (no network service). */
    public static final int CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION = 1804;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
