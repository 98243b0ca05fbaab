/*
 * A callback that receives a size as already-formatted text, not as a byte count.
 */
package com.brivelin.sixfootPro.biz.mine;

import org.jetbrains.annotations.NotNull;

public interface MineOfflineResourceSizeListener {
    void onResourceSizeUpdated(@NotNull String sizeText);
}
