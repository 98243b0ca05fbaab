package com.brivelin.v3.share.track

/**
 * Where a track poster goes.
 */
enum class SharePosterChannel {
    WECHAT,
    WECHAT_MOMENTS,
    SAVE_TO_ALBUM,
    MORE
}
