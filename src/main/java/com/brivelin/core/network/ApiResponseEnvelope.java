/*
 * Contract for a response wrapper: a success flag, a data payload, and an optional message,
 * request id and error code.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.Nullable;

public interface ApiResponseEnvelope<T> {
    boolean isSuccess();

    @Nullable
    String getMessage();

    T getData();

    @Nullable
    String getRequestId();

    @Nullable
    Integer errorCode();
}
