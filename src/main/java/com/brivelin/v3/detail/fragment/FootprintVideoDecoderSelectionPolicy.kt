/*
 * Gates a decoder variant on three flags. A null override never rejects, so only an explicit false
 * excludes a secure live-streaming variant.
 */
package com.brivelin.v3.detail.fragment

internal object FootprintVideoDecoderSelectionPolicy {
    /**
     * 仅当前两个条件都为 true 且覆盖值明确为 false 时返回 false。
     */
    fun isAllowed(
        isLiveStreamingSupported: Boolean,
        isSecureVariant: Boolean,
        secureSupportedOverride: Boolean?
    ): Boolean = !isSecureVariant || !isLiveStreamingSupported || secureSupportedOverride != false
}
