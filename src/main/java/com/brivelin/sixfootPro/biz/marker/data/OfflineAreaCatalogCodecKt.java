/*
 * Precondition helpers that turn a false condition into an OfflineAreaCatalogException carrying
 * the given message, and return quietly otherwise. requireValid only forwards to checkValid, so
 * the two behave identically.
 */
package com.brivelin.sixfootPro.biz.marker.data;

public final class OfflineAreaCatalogCodecKt {

    public static final void requireValid(final boolean isValid, final String value) {
        checkValid(isValid, value);
    }

    public static final void checkValid(final boolean isValid, final String value) {
        if (!isValid) {
            throw new OfflineAreaCatalogException(value);
        }
    }
}
