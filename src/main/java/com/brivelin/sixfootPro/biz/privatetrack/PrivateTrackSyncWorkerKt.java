/*
 * Classifies a NetworkError as worth retrying or not, covering each NetworkError subtype this code
 * names.
 */
package com.brivelin.sixfootPro.biz.privatetrack;

import com.brivelin.core.network.NetworkError;

import kotlin.NoWhenBranchMatchedException;

public final class PrivateTrackSyncWorkerKt {

    /**
     * Plain forwarder to isRetryableError, giving callers outside this class access to it.
     */
    public static final boolean access$isRetryableError(NetworkError error) {
        return isRetryableError(error);
    }

    public static final boolean isRetryableError(NetworkError error) {
        // Timeouts and lost connectivity are treated as transient.
        if (error instanceof NetworkError.Timeout || error instanceof NetworkError.NetworkUnavailable) {
            return true;
        }
        // Only status 408, 429 or 500 and above are retryable. For example, 503 returns true,
        // while 404 falls through to false.
        if (error instanceof NetworkError.Http) {
            return ((NetworkError.Http) error).getStatusCode() == 408
                || ((NetworkError.Http) error).getStatusCode() == 429
                || ((NetworkError.Http) error).getStatusCode() >= 500;
        }
        if (error instanceof NetworkError.Unauthorized || error instanceof NetworkError.Business || error instanceof NetworkError.Parse || error instanceof NetworkError.Unknown) {
            return false;
        }
        else {
            // Any other NetworkError subtype, and a null error, since no instanceof test matches
            // null, throws instead of returning.
            throw new NoWhenBranchMatchedException();
        }
    }
}
