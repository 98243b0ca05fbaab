/*
 * Fire-and-forget requests, by owner id, to sync or refresh.
 */
package com.brivelin.sixfootPro.biz.marker.sync;

import org.jetbrains.annotations.NotNull;

public interface MarkerSyncRequester {
    void requestRefresh(@NotNull String ownerId);

    void requestSync(@NotNull String ownerId);
}
