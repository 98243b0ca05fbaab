/*
 * Declares one suspending upload operation that takes a PrivateUploadRequest and reports a
 * NetworkResult carrying a String.
 */
package com.brivelin.sixfootPro.biz.spatial;

import com.brivelin.core.network.NetworkResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivateAssetUploader {
    @Nullable
    Object upload(@NotNull PrivateUploadRequest privateUploadRequest, @NotNull Continuation<? super NetworkResult<String>> continuation);
}
