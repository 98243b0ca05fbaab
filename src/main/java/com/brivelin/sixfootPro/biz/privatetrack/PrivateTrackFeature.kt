/*
 * Builds and shares one instance of each private-track service, wiring them together on first use.
 * Each service sits behind a Kotlin lazy delegate, so nothing is created until its public property
 * is read, and later reads return the same object. Reading syncCoordinator builds the repository,
 * clock, URL cache and uploader as needed. The repository and the remote data source receive the
 * same clock and cache instances. The uploader takes the content resolver from
 * SixfootApp.getInstance(), so that call must succeed when the uploader is first read.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetUrlCache
import com.brivelin.sixfootPro.biz.spatial.RealmPrivateSpatialClock
import com.brivelin.sixfootPro.biz.spatial.RealmPrivateUploadTaskStore
import com.brivelin.sixfootPro.biz.spatial.ResumablePrivateAssetUploader

object PrivateTrackFeature {
    /**
     * Default lazy mode is synchronized, so concurrent first reads still build a single instance.
     */
    private val assetUrlCacheLazy = lazy { createAssetUrlCache() }
    private val spatialClockLazy = lazy { createSpatialClock() }
    private val assetUploaderLazy = lazy { createAssetUploader() }
    private val trackRepositoryLazy = lazy { createTrackRepository() }
    private val syncCoordinatorLazy = lazy { createSyncCoordinator() }

    private fun createAssetUrlCache(): PrivateAssetUrlCache {
        return PrivateAssetUrlCache()
    }

    private fun createSpatialClock(): RealmPrivateSpatialClock {
        return RealmPrivateSpatialClock()
    }

    private fun createAssetUploader(): ResumablePrivateAssetUploader {
        return ResumablePrivateAssetUploader(
            SixfootApp.getInstance().contentResolver,
            RealmPrivateUploadTaskStore(),
        )
    }

    private fun createTrackRepository(): RealmPrivateTrackRepository {
        return RealmPrivateTrackRepository(
            spatialClock,
            assetUrlCache,
        )
    }

    private fun createSyncCoordinator(): PrivateTrackSyncCoordinator {
        return PrivateTrackSyncCoordinator(
            trackRepository,
            RetrofitPrivateTrackRemoteDataSource(
                spatialClock,
                assetUrlCache,
            ),
            assetUploader,
            spatialClock,
        )
    }

    val assetUrlCache: PrivateAssetUrlCache
        get() = assetUrlCacheLazy.value

    val spatialClock: RealmPrivateSpatialClock
        get() = spatialClockLazy.value

    /**
     * Exposed as the PrivateTrackRepository interface rather than the Realm class that backs it.
     */
    val trackRepository: PrivateTrackRepository
        get() = trackRepositoryLazy.value

    val syncCoordinator: PrivateTrackSyncCoordinator
        get() = syncCoordinatorLazy.value

    val assetUploader: ResumablePrivateAssetUploader
        get() = assetUploaderLazy.value
}
