/*
 * Declares one suspending call that fetches a marker photo's raw bytes by photo id and delivers
 * them through a Kotlin continuation.
 */
package com.brivelin.sixfootPro.biz.marker.sync;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarkerPhotoBinarySource {
    @Nullable
    Object loadPhotoBytes(@NotNull String photoId, @NotNull Continuation<? super byte[]> continuation);
}
