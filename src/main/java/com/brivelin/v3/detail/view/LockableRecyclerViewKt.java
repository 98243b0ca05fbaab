/*
 * Allows a scroll only when enabled and the velocity is strictly positive.
 */
package com.brivelin.v3.detail.view;

public final class LockableRecyclerViewKt {
    public static final boolean canScrollWithVelocity(float velocity, boolean enabled) {
        return enabled && velocity > 0.0f;
    }
}
