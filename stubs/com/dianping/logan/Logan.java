/* Stand-in for Logan (com.dianping.logan, not served): replaces the log writer and uploader.
 * Records nothing; an upload has nothing to send and answers failure. Member names are the ones
 * the app calls. */
package com.dianping.logan;

public class Logan {
    /** Status reported by an upload that sent nothing. */
    public static final int UPLOAD_NOTHING = -1;

    /** Writes one log line. */
    public static void a(String log, int type) {}

    /** Writes one log line. */
    public static void j(String log, int type) {}

    /** Flushes the log. */
    public static void a() {}

    /** Uploads the log of a day. */
    public static void a(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        if (callback != null) callback.onLogUpload(UPLOAD_NOTHING, "no log recorded".getBytes());
    }
}
