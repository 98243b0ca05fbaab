package com.brivelin.v3.share.track

/**
 * Where a track link goes.
 */
enum class ShareLinkChannel {
    WECHAT,
    WECHAT_MOMENTS,
    COPY_LINK,
    MORE
}
