/*
 * A ViewModel that keeps the editor-return anchor and the sheet preparation owner together, so
 * both outlive configuration changes of the screen that uses it.
 */
package com.brivelin.v3.share.track

import androidx.lifecycle.ViewModel
import com.brivelin.v3.share.track.SharePosterCarouselPolicy.Anchor

/**
 * 轮播返回锚点与分享 Sheet 准备所有者由同一 ViewModel 持有。
 */
internal class SharePosterCarouselRestoreState : ViewModel() {
    private val editorReturn = SharePosterCarouselPolicy.EditorReturn()
    val sheetPreparationOwner = SharePosterSheetPreparationOwner()

    fun consumeAnchor(sourceKey: String): Anchor? {
        return editorReturn.consumeAnchor(sourceKey)
    }

    fun storeAnchor(sourceKey: String, anchor: Anchor) {
        editorReturn.storeAnchor(sourceKey, anchor)
    }
}
