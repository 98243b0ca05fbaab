/*
 * Remembers the last content that was submitted successfully, so a reusable, unchanged texture is
 * moved instead of uploaded again.
 */
package com.brivelin.sixfootPro.biz.marker.map

internal class MarkerGroundTextureSubmission {
    private var content: MarkerGroundTextureContent? = null

    fun clear() {
        content = null
    }

    fun hasContent(): Boolean = content != null

    fun submit(
        content: MarkerGroundTextureContent,
        reusable: Boolean,
        move: () -> Unit,
        upload: (moveScreenContentToBack: Boolean) -> Boolean,
        droppedFrame: Boolean = false,
    ): Boolean {
        var uploaded = true
        val unchanged = reusable && this.content?.matches(content) == true
        // False only when a reusable texture was already stored and the frame was dropped.
        val backImageInvalidated = !reusable || this.content == null || !droppedFrame
        // Cleared before the callbacks, so a failed upload leaves nothing stored and the next
        // submit uploads again.
        this.content = null
        when {
            unchanged -> if (backImageInvalidated) move()
            else -> uploaded = upload(backImageInvalidated)
        }
        if (uploaded) this.content = content
        return uploaded
    }
}
