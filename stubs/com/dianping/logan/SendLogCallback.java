/* Stand-in for Logan (com.dianping.logan, not served): replaces the log writer and uploader.
 * Records nothing; an upload has nothing to send and answers failure. Member names are the ones
 * the app calls. */
package com.dianping.logan;

public interface SendLogCallback {
    void onLogUpload(int statusCode, byte[] data);
}
