/*
 * An IllegalStateException subtype with one fixed message and no other state, so callers can catch
 * it by type.
 */
package com.brivelin.sixfootPro.biz.ref;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class StaleReferenceCursor extends IllegalStateException {
    public static final int STABILITY_PARAMETERS = 0;

    public StaleReferenceCursor() {
        super("循迹数据已变化");
    }
}
