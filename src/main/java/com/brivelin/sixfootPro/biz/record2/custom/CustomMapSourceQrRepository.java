/*
 * Coroutine-based contract that converts a custom map source draft into a QR artifact and imports
 * such an artifact back. Each method takes a Continuation, and the import reports a Boolean
 * result.
 */
package com.brivelin.sixfootPro.biz.record2.custom;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CustomMapSourceQrRepository {
    @Nullable
    Object createQrArtifact(@NotNull CustomMapSourceDraft customMapSourceDraft, @NotNull Continuation<? super CustomMapSourceQrArtifact> continuation);

    @Nullable
    Object importQrArtifact(@NotNull CustomMapSourceQrArtifact customMapSourceQrArtifact, @NotNull Continuation<? super Boolean> continuation);
}
