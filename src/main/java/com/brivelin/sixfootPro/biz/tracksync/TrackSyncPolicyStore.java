/*
 * Holds the sync policy and lets callers change its active and default modes separately.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import org.jetbrains.annotations.NotNull;

public interface TrackSyncPolicyStore {
   @NotNull
   TrackSyncPolicy getPolicy();

   void setActiveMode(@NotNull TrackSyncMode mode);

   void setDefaultMode(@NotNull TrackSyncMode mode);
}
