/*
 * Reports, under the store's mutex, whether the bundle directory's identity still matches the
 * session's; any thrown error yields false.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.sync.withLock

internal suspend fun OfflineAreaBundleStore.isTileReadSessionCurrent(
    session: OfflineAreaBundleStore.TileReadSession,
): Boolean = lock.withLock {
    runCatching { directoryIdentity(bundleDir(session.bundleId)) == session.identity }
        .getOrDefault(false)
}
