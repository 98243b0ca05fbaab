/*
 * Holds the method names used by the image bridge, together with helpers that normalise a share
 * target name and check whether an image payload is present.
 */
package com.brivelin.v2.biz.flutter

internal object FlutterImageBridgeContract {
    const val METHOD_SAVE_IMAGE = "saveImage"
    const val METHOD_SHARE_IMAGE = "shareImage"

    fun resolveShareTarget(value: String?): FlutterImageShareTarget? {
        // A null value defaults to "wechat". Input is trimmed and lowercased, so " QQ " resolves
        // to QQ, and any unlisted name gives null.
        return when ((value ?: "wechat").trim().lowercase()) {
            "wechat", "weixin", "wx" -> FlutterImageShareTarget.WECHAT
            "pyq", "wechat_moments", "moments", "wechat_circle", "friend_circle" -> FlutterImageShareTarget.WECHAT_CIRCLE
            "weibo", "sina", "wb" -> FlutterImageShareTarget.WEIBO
            "qq" -> FlutterImageShareTarget.QQ
            "qzone" -> FlutterImageShareTarget.QZONE
            "douyin", "tiktok", "dy" -> FlutterImageShareTarget.DOUYIN
            else -> null
        }
    }

    /**
     * Null and zero-length arrays both count as having no image data.
     */
    fun hasImageData(bytes: ByteArray?): Boolean {
        return bytes != null && bytes.isNotEmpty()
    }
}
