/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk.base;

public class WMAdapterError {
    private final int errorCode;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }

    public String getMessage() { return message; }
}
