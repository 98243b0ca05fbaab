package com.brivelin.sixfootPro.biz.tracksync

/** Resumable upload stages, in order: file ready, upload session issued, file stored, form being submitted. */
enum class TrackUploadStage {
    PBF_READY,
    INITIALIZED,
    OSS_UPLOADED,
    COMPLETING
}
