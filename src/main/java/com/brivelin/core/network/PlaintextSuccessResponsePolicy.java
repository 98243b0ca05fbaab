/*
 * Per-request yes/no check that takes an OkHttp Request and answers isPlaintextSuccess.
 */
package com.brivelin.core.network;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

public interface PlaintextSuccessResponsePolicy {
    boolean isPlaintextSuccess(@NotNull Request request);
}
