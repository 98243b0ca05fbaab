/*
 * Guard helpers for removal intents. When the condition is false they throw
 * OfflineAreaRemovalIntentException with the supplied message; otherwise they return with no
 * effect. requireRemovalIntent only forwards to checkRemovalIntent.
 */
package com.brivelin.sixfootPro.biz.marker.data;

public final class OfflineAreaRemovalIntentStoreKt {

    public static final void requireRemovalIntent(final boolean isValid,
        final String failureMessage)
    {
        checkRemovalIntent(isValid, failureMessage);
    }

    public static final void checkRemovalIntent(final boolean isValid,
        final String failureMessage)
    {
        if (!isValid) {
            throw new OfflineAreaRemovalIntentException(failureMessage);
        }
    }
}
