/*
 * Wires the marker, spatial-import, marker-sync and offline-area components into one process-wide
 * object and builds each one on first use through Kotlin `lazy` delegates. Each factory takes its
 * collaborators from other properties of the same object, so reading one property can create a
 * chain of objects. For example, reading `markerSyncCoordinator` builds `markerRepository`, which
 * builds `localDataSource`, which builds `photoUrlCache`. Android context comes from
 * `SixfootApp.Instance()` at creation time, so a property that needs it must not be read before
 * the application instance exists. Files live in fixed subdirectories of the app's files and cache
 * directories, and the offline-area parts share one area repository, the bundle stores and one
 * coroutine scope.
 */
package com.brivelin.sixfootPro.biz.marker

import android.net.Uri
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.biz.marker.data.AndroidMarkerLocationRepository
import com.brivelin.sixfootPro.biz.marker.data.AndroidMarkerMapSourceRepository
import com.brivelin.sixfootPro.biz.marker.data.MarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaBundleStore
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCapacityRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaContourBundleStore
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaContourEstimateRemote
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaContourOverlayRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaContourRemote
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadBridge
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadSignals
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaEstimateRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLegacyQueueAdapter
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPreviewRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRemovalRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaTileRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaTransportProgress
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaVerificationRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineFirstMarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import com.brivelin.sixfootPro.biz.marker.importer.AndroidSpatialImportSourceMetadataReader
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportCoordinator
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImportCoordinator
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImporter
import com.brivelin.sixfootPro.biz.marker.sync.AndroidMarkerPhotoBinarySource
import com.brivelin.sixfootPro.biz.marker.sync.MarkerPhotoUrlCache
import com.brivelin.sixfootPro.biz.marker.sync.MarkerSyncCoordinator
import com.brivelin.sixfootPro.biz.marker.sync.RetrofitMarkerSyncRemoteDataSource
import com.brivelin.sixfootPro.biz.marker.sync.WorkManagerMarkerSyncRequester
import com.brivelin.sixfootPro.biz.privatetrack.LegacyPrivateTrackImporter
import com.brivelin.sixfootPro.biz.privatetrack.PrivateTrackFeature
import com.brivelin.sixfootPro.biz.privatetrack.PrivateTrackSyncWorker
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Because this is a Kotlin `object`, every property below is a singleton. The default `lazy` mode
 * is synchronized, so each instance is built once even if two threads read it first at the same
 * time.
 */
object MarkerFeature {
    /**
     * This property is created eagerly with the object, not lazily. Both `isCurrentOwner` and the
     * private-track importer use it through `currentOwnerId`, which is read on each call, so a
     * change of owner is seen without rebuilding anything.
     */
    val ownerProvider: MarkerOwnerProvider = SessionMarkerOwnerProvider()
    /**
     * The same cache instance goes to `RealmMarkerLocalDataSource` and to the Retrofit remote in
     * `createMarkerSyncCoordinator`, so local reads and sync uploads share the photo URLs it
     * holds.
     */
    val photoUrlCache: MarkerPhotoUrlCache by lazy {
        createPhotoUrlCache()
    }

    val localDataSource: RealmMarkerLocalDataSource by lazy {
        createRealmMarkerLocalDataSource()
    }

    /**
     * The property is typed as the `MarkerRepository` interface but backed by
     * `OfflineFirstMarkerRepository` over `localDataSource`. `createMarkerSyncCoordinator` reads
     * this same instance, so sync and callers work against one repository.
     */
    val markerRepository: MarkerRepository by lazy {
        createOfflineFirstMarkerRepository()
    }

    val locationRepository: AndroidMarkerLocationRepository by lazy {
        createAndroidMarkerLocationRepository()
    }

    val mapSourceRepository: AndroidMarkerMapSourceRepository by lazy {
        createAndroidMarkerMapSourceRepository()
    }

    val importCoordinator: SpatialImportCoordinator by lazy {
        createSpatialImportCoordinator()
    }

    val spatialResourceRepository: SpatialResourceRepository by lazy {
        createSpatialResourceRepository()
    }

    val offlineAreaRepository: OfflineAreaRepository by lazy {
        createOfflineAreaRepository()
    }

    val offlineAreaBundleStore: OfflineAreaBundleStore by lazy {
        createOfflineAreaBundleStore()
    }

    val offlineAreaTileRepository: OfflineAreaTileRepository by lazy {
        createOfflineAreaTileRepository()
    }

    internal val offlineAreaPreviewRepository: OfflineAreaPreviewRepository by lazy {
        createOfflineAreaPreviewRepository()
    }

    val offlineAreaContourBundleStore: OfflineAreaContourBundleStore by lazy {
        createOfflineAreaContourBundleStore()
    }

    internal val offlineAreaContourOverlayRepository: OfflineAreaContourOverlayRepository by lazy {
        createOfflineAreaContourOverlayRepository()
    }

    internal val offlineAreaContourRemote: OfflineAreaContourRemote by lazy {
        createOfflineAreaContourRemote()
    }

    internal val offlineAreaLegacyQueueAdapter: OfflineAreaLegacyQueueAdapter by lazy {
        createOfflineAreaLegacyQueueAdapter()
    }

    internal val offlineAreaCapacityRepository: OfflineAreaCapacityRepository by lazy {
        createOfflineAreaCapacityRepository()
    }

    /**
     * One scope is shared by verification, downloads capacity work and removal. With
     * `SupervisorJob`, a failed child coroutine does not cancel its siblings or the scope, and
     * work runs on `Dispatchers.Default`.
     */
    val scope: CoroutineScope by lazy {
        createCoroutineScope()
    }

    val offlineAreaVerificationRepository: OfflineAreaVerificationRepository by lazy {
        createOfflineAreaVerificationRepository()
    }

    val offlineAreaDownloadsRepository: OfflineAreaDownloadsRepository by lazy {
        createOfflineAreaDownloadsRepository()
    }

    internal val offlineAreaDownloadSignals: OfflineAreaDownloadSignals by lazy {
        createOfflineAreaDownloadSignals()
    }

    val offlineAreaEstimateRepository: OfflineAreaEstimateRepository by lazy {
        createOfflineAreaEstimateRepository()
    }

    internal val offlineAreaRuntimeRepository: OfflineAreaRuntimeRepository by lazy {
        createOfflineAreaRuntimeRepository()
    }

    val offlineAreaRemovalRepository: OfflineAreaRemovalRepository by lazy {
        createOfflineAreaRemovalRepository()
    }

    internal val offlineAreaCacheRepository: OfflineAreaCacheRepository by lazy {
        createOfflineAreaCacheRepository()
    }

    /**
     * The property is typed as `SpatialRoutedImporter` but built by
     * `createSpatialRoutedImportCoordinator`. Reading it also builds `importCoordinator` and
     * `spatialResourceRepository`, because the factory passes both in.
     */
    val routedImporter: SpatialRoutedImporter by lazy {
        createSpatialRoutedImportCoordinator()
    }

    val syncRequester: WorkManagerMarkerSyncRequester by lazy {
        createWorkManagerMarkerSyncRequester()
    }

    val markerSyncCoordinator: MarkerSyncCoordinator by lazy {
        createMarkerSyncCoordinator()
    }

    /**
     * Delegates straight to `localDataSource`. The first call therefore creates the Realm data
     * source and `photoUrlCache` if they do not exist yet.
     */
    suspend fun countMarkers(ownerId: String): Int {
        return localDataSource.countMarkers(ownerId)
    }

    private fun createPhotoUrlCache(): MarkerPhotoUrlCache {
        return MarkerPhotoUrlCache()
    }

    private fun createRealmMarkerLocalDataSource(): RealmMarkerLocalDataSource {
        return RealmMarkerLocalDataSource(photoUrlCache)
    }

    private fun createOfflineFirstMarkerRepository(): OfflineFirstMarkerRepository {
        return OfflineFirstMarkerRepository(localDataSource)
    }

    private fun createWorkManagerMarkerSyncRequester(): WorkManagerMarkerSyncRequester {
        return WorkManagerMarkerSyncRequester(SixfootApp.Instance())
    }

    private fun createAndroidMarkerLocationRepository(): AndroidMarkerLocationRepository {
        return AndroidMarkerLocationRepository(SixfootApp.Instance())
    }

    private fun createAndroidMarkerMapSourceRepository(): AndroidMarkerMapSourceRepository {
        return AndroidMarkerMapSourceRepository(SixfootApp.Instance())
    }

    /**
     * Staged imports go under the canonical cache directory. The source is given as a string URI
     * and is opened only when `openSource` is invoked, by parsing it and asking the content
     * resolver. Metadata is read through a bound method reference on one reader instance.
     */
    private fun createSpatialImportCoordinator(): SpatialImportCoordinator {
        val app = SixfootApp.Instance()
        return SpatialImportCoordinator(
            root = File(app.cacheDir.canonicalFile, "spatial-imports"),
            openSource = { uri -> app.contentResolver.openInputStream(Uri.parse(uri)) },
            resolveSourceMetadata = AndroidSpatialImportSourceMetadataReader(app.contentResolver)::readMetadata
        )
    }

    /**
     * Passes both the `spatial-resources` root and the older `geojson` directory under the files
     * directory, so the repository receives both locations.
     */
    private fun createSpatialResourceRepository(): SpatialResourceRepository {
        val app = SixfootApp.Instance()
        return SpatialResourceRepository(
            root = File(app.filesDir.canonicalFile, "spatial-resources"),
            legacyDirectory = File(app.filesDir.canonicalFile, "geojson")
        )
    }

    /**
     * The private-track writer gets the owner id through a method reference, so it is looked up at
     * write time. Its sync request is enqueued with that owner id through
     * `PrivateTrackSyncWorker`.
     */
    private fun createSpatialRoutedImportCoordinator(): SpatialRoutedImportCoordinator {
        val app = SixfootApp.Instance()
        return SpatialRoutedImportCoordinator(
            context = app,
            privateTrackWriter = LegacyPrivateTrackImporter(
                context = app,
                ownerIdProvider = ownerProvider::currentOwnerId,
                repository = PrivateTrackFeature.trackRepository,
                scheduleSync = { ownerId -> PrivateTrackSyncWorker.enqueueSync(app, ownerId) }
            ),
            preparer = importCoordinator,
            resources = spatialResourceRepository
        )
    }

    /**
     * The repository, the local store and the remote all share instances held by this object. The
     * remote's `canMutateOwner` check is bound to `isCurrentOwner`, so it follows whichever owner
     * is current when the check runs.
     */
    private fun createMarkerSyncCoordinator(): MarkerSyncCoordinator {
        val repository = markerRepository
        return MarkerSyncCoordinator(
            repository = repository,
            localStore = localDataSource,
            remote = RetrofitMarkerSyncRemoteDataSource(
                photoSource = AndroidMarkerPhotoBinarySource(SixfootApp.Instance().contentResolver),
                photoUrlCache = photoUrlCache,
                canMutateOwner = ::isCurrentOwner
            )
        )
    }

    /**
     * Uses plain string equality. For example, owner `"a"` matches only while `currentOwnerId()`
     * returns exactly `"a"`.
     */
    private fun isCurrentOwner(ownerId: String): Boolean {
        return ownerProvider.currentOwnerId() == ownerId
    }

    /**
     * Area records use `offline-areas`, while bundles, contours and capacities each use their own
     * sibling directory under the files directory.
     */
    private fun createOfflineAreaRepository(): OfflineAreaRepository {
        return OfflineAreaRepository(File(SixfootApp.Instance().filesDir.canonicalFile, "offline-areas"))
    }

    private fun createOfflineAreaBundleStore(): OfflineAreaBundleStore {
        return OfflineAreaBundleStore(File(SixfootApp.Instance().filesDir.canonicalFile, "offline-area-bundles"))
    }

    private fun createOfflineAreaTileRepository(): OfflineAreaTileRepository {
        return OfflineAreaTileRepository(
            areas = offlineAreaRepository,
            bundles = offlineAreaBundleStore
        )
    }

    /**
     * The image check is `OfflineAreaDownloadBridge::validImage`, the same function that
     * verification and downloads use for previews.
     */
    private fun createOfflineAreaPreviewRepository(): OfflineAreaPreviewRepository {
        return OfflineAreaPreviewRepository(
            areas = offlineAreaRepository,
            bundles = offlineAreaBundleStore,
            validImage = OfflineAreaDownloadBridge::validImage
        )
    }

    private fun createOfflineAreaContourBundleStore(): OfflineAreaContourBundleStore {
        return OfflineAreaContourBundleStore(File(SixfootApp.Instance().filesDir.canonicalFile, "offline-area-contours"))
    }

    private fun createOfflineAreaContourOverlayRepository(): OfflineAreaContourOverlayRepository {
        return OfflineAreaContourOverlayRepository(
            areas = offlineAreaRepository,
            bundles = offlineAreaContourBundleStore
        )
    }

    /**
     * Contour downloads are staged under the cache directory, while the bundle store they are
     * handed to keeps its data under `offline-area-contours` in the files directory.
     */
    private fun createOfflineAreaContourRemote(): OfflineAreaContourRemote {
        return OfflineAreaContourRemote(
            cache = File(SixfootApp.Instance().cacheDir.canonicalFile, "offline-area-contour-staging"),
            store = offlineAreaContourBundleStore
        )
    }

    /**
     * The adapter gets the map-tile and contour bundle stores together with the application
     * context.
     */
    private fun createOfflineAreaLegacyQueueAdapter(): OfflineAreaLegacyQueueAdapter {
        return OfflineAreaLegacyQueueAdapter(
            context = SixfootApp.Instance(),
            bundles = offlineAreaBundleStore,
            contours = offlineAreaContourBundleStore
        )
    }

    /**
     * Capacity data sits in its own `offline-area-capacities` directory, and the repository also
     * gets both bundle stores.
     */
    private fun createOfflineAreaCapacityRepository(): OfflineAreaCapacityRepository {
        return OfflineAreaCapacityRepository(
            root = File(SixfootApp.Instance().filesDir.canonicalFile, "offline-area-capacities"),
            bundles = offlineAreaBundleStore,
            contours = offlineAreaContourBundleStore
        )
    }

    private fun createCoroutineScope(): CoroutineScope {
        return CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /**
     * The contour check reads the stored contour bundle back for the given resource and geometry
     * and returns its archive bytes. Building this repository also builds the capacity repository,
     * both bundle stores and the shared scope.
     */
    private fun createOfflineAreaVerificationRepository(): OfflineAreaVerificationRepository {
        return OfflineAreaVerificationRepository(
            areas = offlineAreaRepository,
            bundles = offlineAreaBundleStore,
            validImage = OfflineAreaDownloadBridge::validImage,
            verifyContour = { resource, geometry ->
                offlineAreaContourBundleStore.readBack(resource, geometry).archive.archiveBytes
            },
            capacity = offlineAreaCapacityRepository,
            scope = scope
        )
    }

    /**
     * Progress has two sources. When `isLegacyComponentEnabled` is true, it comes from the runtime
     * repository. Otherwise it comes from the legacy queue record, where a missing record gives
     * null progress. In the mapped value, `networkPaused` is true only when `pauseReason` equals
     * exactly `"network_lost"`, and `verifiedComplete` is always false. The contour validator uses
     * the same read-back as verification does.
     */
    private fun createOfflineAreaDownloadsRepository(): OfflineAreaDownloadsRepository {
        return OfflineAreaDownloadsRepository(
            repository = offlineAreaRepository,
            bundleStore = offlineAreaBundleStore,
            progressReader = { resource ->
                if (resource.isLegacyComponentEnabled) {
                    // The runtime repository is touched only inside this lambda, so it is built
                    // the first time this branch runs, not when the downloads repository is
                    // created.
                    offlineAreaRuntimeRepository.loadLegacyProgress(resource)
                } else {
                    // Records from the legacy download queue are mapped to transport progress
                    offlineAreaLegacyQueueAdapter.record(resource)
                        ?.let { record ->
                            OfflineAreaTransportProgress(
                                percentage = record.percentage,
                                paused = record.paused,
                                networkPaused = record.pauseReason == "network_lost",
                                error = record.errorReason,
                                verifiedComplete = false
                            )
                        }
                }
            },
            previewValidator = OfflineAreaDownloadBridge::validImage,
            contourValidator = { resource, geometry ->
                offlineAreaContourBundleStore.readBack(resource, geometry).archive.archiveBytes
            },
            capacityRepository = offlineAreaCapacityRepository,
            verificationRepository = offlineAreaVerificationRepository,
            capacityScope = scope
        )
    }

    /**
     * Signals are built from the application instance alone.
     */
    private fun createOfflineAreaDownloadSignals(): OfflineAreaDownloadSignals {
        return OfflineAreaDownloadSignals(SixfootApp.Instance())
    }

    /**
     * The estimate repository receives only the `estimate` function of a contour-estimate remote
     * created here; that remote is not kept anywhere else.
     */
    private fun createOfflineAreaEstimateRepository(): OfflineAreaEstimateRepository {
        val remote = OfflineAreaContourEstimateRemote()
        return OfflineAreaEstimateRepository(remote::estimate)
    }

    /**
     * Creating the runtime repository forces the area repository, queue adapter, estimates,
     * signals, bundle store and verification to be built, along with everything those pull in. It
     * creates its own `AndroidMarkerMapSourceRepository` and does not take the
     * `mapSourceRepository` property.
     */
    private fun createOfflineAreaRuntimeRepository(): OfflineAreaRuntimeRepository {
        return OfflineAreaRuntimeRepository(
            context = SixfootApp.Instance(),
            mapSources = AndroidMarkerMapSourceRepository(SixfootApp.Instance()),
            areas = offlineAreaRepository,
            queue = offlineAreaLegacyQueueAdapter,
            estimates = offlineAreaEstimateRepository,
            signals = offlineAreaDownloadSignals,
            bundles = offlineAreaBundleStore,
            verification = offlineAreaVerificationRepository
        )
    }

    /**
     * Both delete callbacks are method references on the runtime repository, so building removal
     * builds runtime too. After a removal commits, `deleteOfflineAreaResources` receives the
     * affected resources.
     */
    private fun createOfflineAreaRemovalRepository(): OfflineAreaRemovalRepository {
        return OfflineAreaRemovalRepository(
            areas = offlineAreaRepository,
            deleteResource = offlineAreaRuntimeRepository::remove,
            deleteLegacyRecord = offlineAreaRuntimeRepository::removeLegacyRecord,
            scope = scope,
            onCommitted = ::deleteOfflineAreaResources
        )
    }

    /**
     * `initialSources` is read once here, when this repository is first built. Later source lists
     * come through the `loadCacheSources` reference, and single sources come through
     * `resolveCacheSource`.
     */
    private fun createOfflineAreaCacheRepository(): OfflineAreaCacheRepository {
        return OfflineAreaCacheRepository(
            root = SixfootApp.Instance().cacheDir.canonicalFile,
            resolveSource = offlineAreaRuntimeRepository::resolveCacheSource,
            initialSources = offlineAreaRuntimeRepository.getCacheSources(),
            sources = offlineAreaRuntimeRepository::loadCacheSources
        )
    }

    /**
     * Asks the download bridge to remove each resource by id, in list order. An empty list does
     * nothing.
     */
    private fun deleteOfflineAreaResources(resources: List<OfflineAreaResource>) {
        resources.forEach { resource ->
            OfflineAreaDownloadBridge.removeByResourceId(resource.resourceId)
        }
    }
}
