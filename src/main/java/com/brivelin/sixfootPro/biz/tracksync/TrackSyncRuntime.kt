/*
 * Process-wide singleton that builds the track sync stack once and forwards app calls to it.
 * initialize creates the policy store, repository, data source and coordinator in that order. It
 * then registers process-start and default-network triggers, sets initialized, and runs a first
 * reconcile. Most public methods call requireInit first, and many return early when
 * SixfootApp.isSyncEnabled is false. Repository pass-throughs report successful or non-cancelled
 * results back to the coordinator, and a paused-list mode (listPaused plus an id set) keeps
 * processTrack from requesting new footprints.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivelin.sixfoot.SixfootApp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.StateFlow

object TrackSyncRuntime {
    /**
     * Ids added by pauseTracks and drained by resumePausedTracks; resumeIfPaused reads it.
     * newKeySet gives a concurrent set because these methods and the system callbacks can run on
     * different threads.
     */
    private val pausedListFootprintIds = ConcurrentHashMap.newKeySet<Long>()

    /**
     * True from a non-empty pauseTracks call until resumePausedTracks runs. While it is true,
     * processTrack never calls requestFootprint.
     */
    @Volatile
    private var listPaused = false

    /**
     * Volatile so the unlocked fast-path read in initialize and the checks in the callbacks see
     * the write made inside the synchronized block.
     */
    @Volatile
    private var initialized = false

    /**
     * Every lateinit field below is assigned only inside initialize, so reading one earlier throws
     * UninitializedPropertyAccessException; requireInit turns that into a clear
     * IllegalStateException.
     */
    private lateinit var appContext: Context
    private lateinit var policyStore: SharedPreferencesTrackSyncPolicyStore
    private lateinit var repository: TrackV5Repository
    private lateinit var dataSource: RealmTrackSyncDataSource
    private lateinit var coordinator: AutoTrackSyncCoordinator

    @JvmStatic
    fun initialize(context: Context) {
        // Fast path without taking the lock once setup has finished.
        if (initialized) return
        synchronized(this) {
            // Re-checked under the lock so two concurrent first callers build the stack only once.
            if (initialized) return
            // Keeps the application context, so an Activity passed in is not held by this
            // singleton.
            appContext = context.applicationContext
            policyStore = SharedPreferencesTrackSyncPolicyStore(appContext)
            repository = TrackV5Repository.create(appContext)
            dataSource = RealmTrackSyncDataSource(repository)
            // networkState is passed as a function reference, so the coordinator reads the live
            // network state each time it asks rather than a snapshot.
            coordinator = AutoTrackSyncCoordinator(
                dataSource = dataSource,
                policyStore = policyStore,
                networkState = ::currentNetworkState,
            )
            registerLifecycleTrigger()
            registerNetworkTrigger()
            // Set only after both triggers are registered. A callback that fires during setup sees
            // false and does nothing, and the requestSync below covers that startup case.
            initialized = true
            requestSync()
        }
    }

    private fun registerLifecycleTrigger() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // The process lifecycle reaches onStart when the app comes to the foreground,
                    // so each return to the foreground runs a full reconcile.
                    if (initialized) requestSync()
                }
            },
        )
    }

    private fun registerNetworkTrigger() {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                if (initialized && isSixfootEnabled()) {
                    // Fires for every newly available default network.
                    coordinator.resumeAfterNetwork()
                }
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                // Capability changes can arrive many times for the same network, so the
                // coordinator may receive repeated resumeAfterNetwork calls.
                if (initialized && isSixfootEnabled()) {
                    coordinator.resumeAfterNetwork()
                }
            }
        }
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(callback)
    }

    // ===== 外部入口（转发到 coordinator） =====

    private fun requestSync() {
        // Does not check initialized itself; every caller either runs after setup or checks the
        // flag first.
        if (!isSixfootEnabled()) return
        coordinator.reconcileAll()
    }

    @JvmStatic
    fun syncTrack(localTrackId: Long) {
        // Unlike triggerSyncIfReady, this throws before initialize instead of returning quietly.
        requireInit()
        if (!isSixfootEnabled()) return
        coordinator.reconcile(localTrackId)
    }

    @JvmStatic
    fun forceSync() {
        requireInit()
        if (!isSixfootEnabled()) return
        coordinator.resumeAll()
    }

    @JvmStatic
    fun triggerSyncIfReady() {
        // Safe to call at any time; before initialize it is a no-op.
        if (!initialized) return
        requestSync()
    }

    @JvmStatic
    fun resumeSyncIfReady() {
        if (!initialized) return
        requestSync()
    }

    fun pauseTracks(localTrackIds: Collection<Long>) {
        // isSyncAllowed calls requireInit, so this throws before initialize. An empty collection
        // returns early and leaves listPaused unchanged.
        if (!isSyncAllowed() || localTrackIds.isEmpty()) return
        listPaused = true
        pausedListFootprintIds.addAll(localTrackIds)
        val coordinator = requireCoordinator()
        localTrackIds.forEach { coordinator.pauseFootprintUpload(it) }
    }

    /** Clears the paused list and resumes the previously paused tracks together with the given ones. */
    fun resumePausedTracks(localTrackIds: Collection<Long>) {
        // The union is captured before clear, so earlier paused ids are resumed as well. Example:
        // paused {1, 2} plus argument {2, 3} resumes 1, 2 and 3, each once, because the result is
        // a set.
        val ids = pausedListFootprintIds.toSet() + localTrackIds
        listPaused = false
        pausedListFootprintIds.clear()
        val coordinator = requireCoordinator()
        ids.forEach { coordinator.resumePausedFootprint(it) }
    }

    fun isSyncAllowed(): Boolean {
        requireInit()
        // Requires initialize(). The result is the negation of isSyncBlocked() for the stored
        // footprint mode and the current network.
        return !policyStore.getPolicy().footprintMode.isSyncBlocked(currentNetworkState())
    }

    fun checkFootprintAfterTrack(localTrackId: Long) {
        requireCoordinator().checkFootprintAfterTrackSync(localTrackId)
    }

    @JvmStatic
    fun pauseTrack(localTrackId: Long) {
        // When the stored mode blocks sync on the current network, nothing is paused.
        if (!isSyncAllowed()) return
        requireCoordinator().pauseFootprintUpload(localTrackId)
    }

    @JvmStatic
    fun deleteTrack(localTrackId: Long) {
        // Only pauses the footprint upload through pauseTrack; no repository delete happens here.
        pauseTrack(localTrackId)
    }

    @JvmStatic
    fun resumeIfPaused(localTrackId: Long): Boolean {
        // Returns true for any id while list mode is on, even one not in the set. Only listed ids
        // are prioritized, but processTrack skips every track.
        if (!listPaused) {
            return false
        }
        if (pausedListFootprintIds.contains(localTrackId)) {
            requireCoordinator().prioritizeFootprint(localTrackId)
        }
        return true
    }

    @JvmStatic
    fun notifyTrackFinished(localTrackId: Long) {
        requireInit()
        if (!isSixfootEnabled()) return
        coordinator.refreshSavedTrackWeather(localTrackId)
    }

    @JvmStatic
    fun processTrack(localTrackId: Long) {
        // While the paused list is active, the track is left to the paused-list flow instead of
        // getting a new footprint request.
        if (resumeIfPaused(localTrackId)) {
            return
        }
        requireCoordinator().requestFootprint(localTrackId)
    }

    @JvmStatic
    fun retryTrack(localTrackId: Long) {
        requireCoordinator().queueFootprintReplacement(localTrackId)
    }

    @JvmStatic
    fun resolveFootprintConflict(localTrackId: Long, choice: FootprintConflictChoice) {
        requireCoordinator().resolveFootprintConflict(localTrackId, choice)
    }

    @JvmStatic
    fun resolveVersionConflict(change: TrackVersionConflict) {
        requireCoordinator().requestLocalChangeSync(change)
    }

    @JvmStatic
    fun resolveVersionChoice(
        conflict: TrackVersionConflict,
        choice: TrackVersionChoice,
    ) {
        requireCoordinator().resolveTrackConflict(conflict, choice)
    }

    @JvmStatic
    fun releaseTrack(localTrackId: Long) {
        requireCoordinator().resumePausedFootprint(localTrackId)
    }

    @JvmStatic
    fun setTrackFlag(localTrackId: Long, checked: Boolean = false) {
        requireCoordinator().requestTrack(localTrackId)
    }

    fun updateTrackVersion(
        localTrackId: Long,
        webTrackId: Long,
    ): Boolean {
        requireInit()
        // The coordinator hears about a missing remote track only when the repository reports that
        // it changed the version.
        val updated = repository.updateTrackVersion(localTrackId, webTrackId)
        if (updated) {
            coordinator.reportRemoteTrackMissing(localTrackId)
        }
        return updated
    }

    fun recordTrackError(localTrackId: Long, message: String) {
        requireInit()
        coordinator.failTrack(localTrackId, message)
    }

    fun checkTrackVersion(localTrackId: Long, webTrackId: Long): TrackVersionCheck {
        requireInit()
        return repository.checkTrackVersion(localTrackId, webTrackId)
    }

    @JvmStatic
    fun getSyncPolicy(): TrackSyncPolicy {
        requireInit()
        return policyStore.getPolicy()
    }

    @JvmStatic
    fun setSyncMode(mode: TrackSyncMode) {
        requireInit()
        // Sets the default mode, whereas applySyncMode sets the active mode. Both are saved even
        // when sync is disabled; the coordinator refresh runs only when sync is enabled.
        policyStore.setDefaultMode(mode)
        if (isSixfootEnabled()) {
            coordinator.refresh()
        }
    }

    @JvmStatic
    fun applySyncMode(mode: TrackSyncMode) {
        requireInit()
        policyStore.setActiveMode(mode)
        if (isSixfootEnabled()) {
            coordinator.refresh()
        }
    }

    @JvmStatic
    fun queueTrack(localTrackId: Long, priority: Boolean = true) {
        // priority defaults to true, so Java or Kotlin callers that omit it get a prioritized
        // download.
        requireCoordinator().enqueueDownload(localTrackId, priority)
    }

    // ===== V5 透传方法 =====

    @JvmStatic
    fun updateTrackMetadata(
        localTrackId: Long,
        title: String,
        story: String,
        activity: String,
        difficulty: String,
        removeWeather: Boolean,
        originalWeatherType: Int,
        originalTemperature: Int,
        originalGpsTrackId: Long,
    ): TrackMetadataUpdateResult {
        requireInit()
        return repository.updateTrackMetadata(
            localTrackId,
            title,
            story,
            activity,
            difficulty,
            removeWeather,
            originalWeatherType,
            originalTemperature,
            originalGpsTrackId.takeIf { it > 0L },
        )
    }

    fun getDecodedTrack(localTrackId: Long): DecodedTrackFile {
        requireInit()
        return repository.getDecodedTrack(localTrackId)
    }

    fun transferTrack(
        localTrackId: Long,
        webTrackId: Long,
        listener: TrackTransferProgressListener? = null,
    ): TrackRepositoryResult {
        requireInit()
        val result = repository.transferTrack(localTrackId, webTrackId, listener)
        // Only successful transfers are reported; a failed result goes back to the caller without
        // updating the coordinator.
        if (result.isSuccess) {
            coordinator.reportTrackSyncResult(localTrackId, result)
        }
        return result
    }

    fun getTrackSyncCandidates(): List<TrackSyncCandidate> {
        requireInit()
        return dataSource.listSyncCandidates()
            .filter { it.webTrackId > 0L }
    }

    fun createTrack(
        localTrackId: Long,
        gpsFilePath: String?,
        clientVersion: Long?,
        originalGpsTrackId: Long?,
        originalWeatherType: Int?,
    ): Boolean {
        requireInit()
        // Uploads with no progress listener and true as the third argument (named disableAutoSync
        // in uploadTrackFile). The method returns true only when the upload succeeded and produced
        // a non-null webTrackId, which is also the only case that triggers a reconcile.
        val remoteId = repository.uploadTrack(localTrackId, null, true)
            .takeIf { it.isSuccess }?.webTrackId
        if (remoteId != null) {
            coordinator.reconcile(localTrackId)
        }
        return remoteId != null
    }

    fun uploadTrack(localTrackId: Long, isPrivate: Boolean): Long? {
        requireInit()
        return repository.uploadTrack(localTrackId, null, false)
            .takeIf { it.isSuccess }?.webTrackId?.also {
            coordinator.reconcile(localTrackId)
        }
    }

    fun handleTrackError(error: Throwable, localTrackId: Long): Boolean {
        requireInit()
        return repository.handleTrackError(error, localTrackId)
    }

    fun transferVersionConflict(
        conflict: TrackVersionConflict,
        choice: TrackVersionChoice,
        listener: TrackTransferProgressListener? = null,
        footprintProgress: (Int, Int) -> Unit = { _, _ -> },
        footprintShouldCancel: () -> Boolean = { false },
    ): TrackRepositoryResult {
        requireInit()
        val result = repository.resolveVersion(
            conflict, choice, listener, footprintProgress, footprintShouldCancel,
        )
        // Cancelled results are not reported, but failures are, unlike transferTrack, which
        // reports only successes.
        if (!result.isCancelled) {
            coordinator.reportTrackSyncResult(conflict.localTrackId, result)
        }
        return result
    }

    fun transferFootprintConflict(
        change: TrackVersionConflict,
        listener: TrackTransferProgressListener? = null,
        footprintProgress: (Int, Int) -> Unit = { _, _ -> },
        footprintShouldCancel: () -> Boolean = { false },
    ): TrackRepositoryResult {
        requireInit()
        val result = repository.resolveLocalChange(
            change, listener, footprintProgress, footprintShouldCancel,
        )
        if (!result.isCancelled) {
            coordinator.reportTrackSyncResult(change.localTrackId, result)
        }
        return result
    }

    fun uploadTrackFile(
        localTrackId: Long,
        listener: TrackTransferProgressListener? = null,
        disableAutoSync: Boolean = false,
    ): TrackRepositoryResult {
        requireInit()
        return repository.uploadTrack(localTrackId, listener, disableAutoSync)
    }

    fun saveDecodedTrack(
        localTrackId: Long,
        mapping: TrackV5DetailMapping,
        decoded: DecodedTrackFile,
    ): Long {
        requireInit()
        return repository.saveDecodedTrack(localTrackId, mapping, decoded)
    }

    fun isTrackSynced(localTrackId: Long): Boolean {
        requireInit()
        return repository.isTrackUploaded(localTrackId)
    }

    fun deleteTrackRemote(localTrackId: Long): TrackRepositoryResult {
        requireInit()
        return repository.deleteTrackRemote(localTrackId)
    }

    fun fetchTrack(
        localTrackId: Long,
        includePoints: Boolean = true,
        listener: TrackTransferProgressListener? = null,
    ): TrackRepositoryResult {
        requireInit()
        return repository.downloadTrack(localTrackId, includePoints, listener)
    }

    suspend fun awaitTrackSync(localTrackId: Long) {
        // Suspends the caller for as long as the coordinator's
        // preparePausedFootprintForVersionSync suspends.
        requireCoordinator().preparePausedFootprintForVersionSync(localTrackId)
    }

    fun getAllTrackCandidates(): List<TrackSyncCandidate> {
        requireInit()
        return dataSource.listSyncCandidates()
    }

    fun getTrackCandidate(localTrackId: Long): TrackSyncCandidate? {
        requireInit()
        return dataSource.findSyncCandidate(localTrackId)
    }

    fun findTrackId(localTrackId: Long): Long? {
        requireInit()
        return repository.findTrackId(localTrackId)
    }

    fun getSyncState(): StateFlow<AutoTrackSyncState> {
        // Goes through requireCoordinator, so it throws before initialize instead of returning an
        // empty flow.
        return requireCoordinator().state
    }

    private fun currentNetworkState(): TrackSyncNetworkState {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the capabilities are null and every flag below becomes false.
        val active = manager.getNetworkCapabilities(manager.activeNetwork)
        val hasNet = active?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        // NET_CAPABILITY_NOT_SUSPENDED exists only from API 28 (P), so older devices count a
        // network with internet as not suspended.
        val notSuspended = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
            active?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED) == true
        val online = hasNet && notSuspended
        // Validated implies online, and the Wi-Fi flag below also requires online, so neither can
        // be true while online is false.
        val validated = online &&
            active?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        // Passed positionally in the order validated, online over Wi-Fi, online.
        return TrackSyncNetworkState(
            validated,
            online && active?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true,
            online,
        )
    }

    private fun isSixfootEnabled(): Boolean =
        SixfootApp.isSyncEnabled(appContext)

    private fun requireInit() {
        // check throws IllegalStateException with this message when setup has not run.
        check(initialized) { "TrackSyncRuntime 尚未初始化" }
    }

    fun getTrackMapping(localTrackId: Long): TrackV5DetailMapping {
        requireInit()
        return repository.getTrackMapping(localTrackId)
    }

    fun getTrackIds(): Set<Long> {
        requireInit()
        // Each call lists the candidates again from the data source. Duplicate localTrackIds
        // collapse in the set.
        val candidates = dataSource.listSyncCandidates()
        return candidates.map { it.localTrackId }.toSet()
    }

    fun getTrackVersionMap(): Map<Long, Int> {
        requireInit()
        val candidates = dataSource.listSyncCandidates()
        // If a localTrackId appears twice, associate keeps the count of the later candidate.
        return candidates.associate { it.localTrackId to it.pendingFootprintCount }
    }

    private fun requireCoordinator(): AutoTrackSyncCoordinator {
        requireInit()
        return coordinator
    }
}
