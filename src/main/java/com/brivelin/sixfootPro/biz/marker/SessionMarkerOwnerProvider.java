/*
 * Derives the marker owner key from the global UserInfoInstance session on every call, so it
 * follows the session without caching.
 */
package com.brivelin.sixfootPro.biz.marker;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import org.jetbrains.annotations.NotNull;

/**
 * Uses the current authenticated or guest session as the marker owner.
 */
@StabilityInferred(parameters = 1)
public final class SessionMarkerOwnerProvider implements MarkerOwnerProvider {
    public static final int $stable = 0;

    @Override
    @NotNull
    public String currentOwnerId() {
        UserInfoInstance instance = UserInfoInstance.instance;
        if (instance.isGuestUser()) {
            return "guest";
        }

        // Every guest shares the one key guest; a signed-in user with user_id 42 gets user-42.
        return "user-" + instance.getUserInfo().user_id;
    }
}
