/*
 * Both methods return the string that OfflineAreaCapacityRepositoryKt.sha256Hex produces for the
 * given bytes. decodeContourBundle forwards to decodeContourText, which makes that single call.
 */
package com.brivelin.sixfootPro.biz.marker.data;

public final class OfflineAreaContourBundleStoreKt {

    public static final String decodeContourBundle(final byte[] source) {
        return decodeContourText(source);
    }

    public static final String decodeContourText(final byte[] source) {
        return OfflineAreaCapacityRepositoryKt.sha256Hex(source);
    }
}
