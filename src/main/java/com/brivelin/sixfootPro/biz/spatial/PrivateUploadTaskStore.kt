package com.brivelin.sixfootPro.biz.spatial

/** Persists resumable upload tasks by id. (Kotlin form of the decompiled .java, which stays out.) */
interface PrivateUploadTaskStore {
    suspend fun findTask(taskId: String): PrivateUploadTask?

    suspend fun saveTask(task: PrivateUploadTask)
}
