/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.utils;

public class AdErrorInfo {
    private final int errorType;
    private final int code;
    private final String message;

    public AdErrorInfo(int errorType, int code, String message) {
        this.errorType = errorType;
        this.code = code;
        this.message = message;
    }

    /** What every stand-in load answers. */
    public static AdErrorInfo noAd() {
        return new AdErrorInfo(0, 20001, "no ad");
    }

    public int getErrorType() { return errorType; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
}
