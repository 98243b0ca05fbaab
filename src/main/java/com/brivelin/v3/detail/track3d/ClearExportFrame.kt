/*
 * Recycles the held export frame, if any, and empties the holder.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.frame.Frame
import kotlin.jvm.internal.Ref

internal suspend fun clearExportFrame(frameHolder: Ref.ObjectRef<Frame?>) {
    frameHolder.element?.recycle()
    frameHolder.element = null
}
