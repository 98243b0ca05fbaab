package com.brivelin.sixfootPro.biz.record2

/**
 * Rules for the first camera move of the record map before recording starts: the map is centred
 * once on the first usable fix, not when the user already moved it or the screen was opened on an
 * explicit target, and the centring is checked (and retried a few times) until the camera sits on
 * the fix or the start window (RecordStartCameraPolicy.timeoutMillis) has passed.
 */
class RecordInitialLocationPolicy {

    enum class CameraCheck { ALIGNED, RETRY, WAIT, EXHAUSTED, NOT_APPLICABLE }

    enum class CenterBlock { USER_CONTROLLED, ALREADY_REQUESTED, EXPLICIT_TARGET, STALE_OR_INVALID_LOCATION }

    private var initialRequestAcquired = false
    private var centerRequestedAt = NOT_SET
    private var firstCenterRequestedAt = NOT_SET
    private var userControlled = false
    private var finished = false
    private var retryCount = 0

    /** True until the first centring was confirmed or given up. */
    fun isActive(): Boolean = !finished

    /** The first initial-location request of this screen; later ones are refused. */
    fun tryAcquireInitialRequest(): Boolean {
        if (initialRequestAcquired) return false
        initialRequestAcquired = true
        return true
    }

    /** No centring was requested yet, so a first fix is still awaited. */
    fun isAwaitingInitialLocation(): Boolean = !finished && !userControlled && centerRequestedAt == NOT_SET

    fun isWaitingForInitialLocation(): Boolean = isAwaitingInitialLocation()

    /** The map should still be centred on the next usable fix. */
    fun isAwaitingInitialCenter(): Boolean = isAwaitingInitialLocation()

    fun shouldRequestInitialLocation(): Boolean = isAwaitingInitialLocation() && !initialRequestAcquired

    /** A new base map resets the camera, so the fix is applied again while the policy is active. */
    fun shouldRefreshLocationAfterSourceChange(): Boolean = isActive() && !userControlled

    /** The user moved the map: no automatic centring from now on. */
    fun markUserControlled() {
        userControlled = true
    }

    fun markCenterRequested(elapsedRealtimeMillis: Long) {
        if (firstCenterRequestedAt == NOT_SET) firstCenterRequestedAt = elapsedRealtimeMillis
        centerRequestedAt = elapsedRealtimeMillis
    }

    /** Why a fix must not centre the map, or null when it may. */
    fun checkCenterBlock(
        latitude: Double,
        longitude: Double,
        fixTimeMillis: Long,
        nowMillis: Long,
        hasExplicitTarget: Boolean,
    ): CenterBlock? = when {
        hasExplicitTarget -> CenterBlock.EXPLICIT_TARGET
        userControlled -> CenterBlock.USER_CONTROLLED
        centerRequestedAt != NOT_SET || finished -> CenterBlock.ALREADY_REQUESTED
        !RecordStartCameraPolicy.INSTANCE.isValidFix(latitude, longitude, fixTimeMillis, nowMillis) ->
            CenterBlock.STALE_OR_INVALID_LOCATION
        else -> null
    }

    /**
     * After a centring request: is the camera on the fix? Within [ALIGNED_DISTANCE_METERS] (or
     * within the fix's accuracy) it is aligned and the policy ends; otherwise the move is retried
     * after the settle delay, at most [MAX_RETRIES] times inside the start window.
     */
    fun checkCamera(
        sampleLatitude: Double,
        sampleLongitude: Double,
        fixTimeMillis: Long,
        nowMillis: Long,
        elapsedRealtimeMillis: Long,
        distanceToCenterMeters: Float,
        accuracyMeters: Float,
        isMapReady: Boolean,
    ): CameraCheck {
        if (finished || centerRequestedAt == NOT_SET || isMapReady && userControlled) return CameraCheck.NOT_APPLICABLE
        if (!RecordStartCameraPolicy.INSTANCE.isValidFix(sampleLatitude, sampleLongitude, fixTimeMillis, nowMillis)) {
            return CameraCheck.NOT_APPLICABLE
        }
        val tolerance = maxOf(ALIGNED_DISTANCE_METERS, accuracyMeters)
        if (!distanceToCenterMeters.isNaN() && distanceToCenterMeters <= tolerance) {
            finished = true
            return CameraCheck.ALIGNED
        }
        val sinceRequest = elapsedRealtimeMillis - centerRequestedAt
        if (sinceRequest < RecordStartCameraPolicy.settleDelayMillis) return CameraCheck.WAIT
        if (retryCount >= MAX_RETRIES || elapsedRealtimeMillis - firstCenterRequestedAt > RecordStartCameraPolicy.timeoutMillis) {
            finished = true
            return CameraCheck.EXHAUSTED
        }
        retryCount++
        centerRequestedAt = elapsedRealtimeMillis
        return CameraCheck.RETRY
    }

    private companion object {
        const val NOT_SET = -1L
        const val ALIGNED_DISTANCE_METERS = 30f
        const val MAX_RETRIES = 3
    }
}
