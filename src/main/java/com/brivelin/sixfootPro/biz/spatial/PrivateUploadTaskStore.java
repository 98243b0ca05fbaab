package com.brivelin.sixfootPro.biz.spatial;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Persistence port for upload tasks: a suspending lookup by task id and a suspending save of a
 * whole PrivateUploadTask.
 */
public interface PrivateUploadTaskStore {
    @Nullable
    Object findTask(@NotNull String taskId, @NotNull Continuation<? super PrivateUploadTask> continuation);

    @Nullable
    Object saveTask(@NotNull PrivateUploadTask privateUploadTask, @NotNull Continuation<? super Unit> continuation);
}
