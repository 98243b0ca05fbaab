/*
 * Reports the health of an offline map bundle in two tiers, keyed by bundle id and contour flag.
 * resolve first reuses a cached result whose signature, built from each manifest's size and
 * modification time, still matches. Otherwise it runs a synchronous filesystem check that can
 * already settle MISSING or DIRTY. Only when that check yields UNKNOWN and a callback is supplied
 * does a deep validation run on one background thread. Concurrent requests for the same key share
 * that run, and callbacks always run on the main thread after the result is cached.
 */
package com.brivelin.v2.biz.offline

import android.os.Handler
import android.os.Looper
import com.obverio.maps.applib.utils.FilePathUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Two-level bundle health:
 * - quick structural check (existence/manifest)
 * - async deep validation with cache
 */
object OfflineBundleIntegrityCache {

    enum class BundleHealthState {
        AVAILABLE,
        DIRTY,
        UNKNOWN,
        MISSING
    }

    data class BundleHealth(
        val state: BundleHealthState,
        val signature: String,
        val fromCache: Boolean
    )

    data class CachedValidation(
        val signature: String,
        val state: BundleHealthState,
        val updatedAtMs: Long
    )

    private const val TRACK_BUNDLE_DIR = "track_bundle"

    /**
     * An entry counts only while its stored signature equals the freshly built one, so changing a
     * manifest file makes the entry stale without any explicit removal.
     */
    private val cache = ConcurrentHashMap<String, CachedValidation>()
    /**
     * A key present here means a deep validation is queued or running for it; compound
     * check-then-add steps are guarded by synchronized(inFlight).
     */
    private val inFlight = ConcurrentHashMap<String, MutableList<(BundleHealth) -> Unit>>()
    /**
     * One thread serializes deep validations, and the daemon flag keeps it from holding the
     * process alive.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "OfflineBundleIntegrityCache").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    fun resolve(
        bundleId: Long,
        includeContour: Boolean,
        onResult: ((BundleHealth) -> Unit)? = null
    ): BundleHealth {
        // Non-positive ids return MISSING before any filesystem access.
        if (bundleId <= 0L) {
            return BundleHealth(BundleHealthState.MISSING, signature = "bundleId=0", fromCache = false)
        }

        val signature = buildSignature(bundleId, includeContour)
        val key = cacheKey(bundleId, includeContour)

        cache[key]?.let { cached ->
            if (cached.signature == signature) {
                return BundleHealth(cached.state, signature, fromCache = true)
            }
        }

        // MISSING or DIRTY from the quick check is returned directly and never cached; only
        // UNKNOWN, meaning the structure looks complete but is unverified, goes on.
        val quickState = inspectQuickState(bundleId, includeContour)
        if (quickState != BundleHealthState.UNKNOWN) {
            return BundleHealth(quickState, signature, fromCache = false)
        }

        // Without a callback the caller just gets UNKNOWN and no deep validation starts.
        if (onResult != null) {
            requestValidation(bundleId, includeContour, signature, onResult)
        }
        return BundleHealth(BundleHealthState.UNKNOWN, signature, fromCache = false)
    }

    private fun requestValidation(
        bundleId: Long,
        includeContour: Boolean,
        signature: String,
        onResult: (BundleHealth) -> Unit
    ) {
        val key = cacheKey(bundleId, includeContour)
        synchronized(inFlight) {
            // The cache is checked again under the lock because a validation may have finished
            // since resolve's own check.
            cache[key]?.let { cached ->
                if (cached.signature == signature) {
                    deliverOnMain(onResult, BundleHealth(cached.state, signature, fromCache = true))
                    return
                }
            }
            // A second request for the same key joins the pending list instead of starting another
            // validation.
            val callbacks = inFlight[key]
            if (callbacks != null) {
                callbacks.add(onResult)
                return
            }
            inFlight[key] = mutableListOf(onResult)
        }

        ioExecutor.execute {
            // Any exception thrown during deep validation is treated as DIRTY.
            val computedState = runCatching {
                val missing = OfflineMapTrackBundleWriter.validateBundleIntegrity(bundleId, includeContour)
                if (missing.isEmpty()) BundleHealthState.AVAILABLE else BundleHealthState.DIRTY
            }.getOrElse {
                BundleHealthState.DIRTY
            }
            val health = BundleHealth(computedState, signature, fromCache = false)
            // The cache is written before the inFlight entry is removed, so a concurrent request
            // either joins the list or finds the cached result, never neither.
            cache[key] = CachedValidation(signature, computedState, System.currentTimeMillis())

            val callbacks = synchronized(inFlight) { inFlight.remove(key).orEmpty() }
            callbacks.forEach { deliverOnMain(it, health) }
        }
    }

    private fun inspectQuickState(bundleId: Long, includeContour: Boolean): BundleHealthState {
        val baseDir = bundleBaseDir(bundleId)
        val trackRoot = File(baseDir, TRACK_BUNDLE_DIR)
        // Each absent piece of the layout yields MISSING, before the manifest is parsed.
        if (!trackRoot.exists()) return BundleHealthState.MISSING

        val manifest = File(trackRoot, "manifest.json")
        if (!manifest.exists() || !manifest.isFile) return BundleHealthState.MISSING
        if (includeContour && !File(trackRoot, "contour").exists()) return BundleHealthState.MISSING

        // A manifest that fails to read or parse as JSON throws here and becomes DIRTY.
        return runCatching {
            val root = JSONObject(manifest.readText())
            val missing = validateManifestFilesForExistence(baseDir, root.optJSONArray("coreFiles"))
            if (missing.isNotEmpty()) {
                BundleHealthState.MISSING
            } else if (includeContour && !File(File(trackRoot, "contour"), "contour_manifest.json").let { it.exists() && it.isFile }) {
                BundleHealthState.MISSING
            } else {
                BundleHealthState.UNKNOWN
            }
        }.getOrElse {
            BundleHealthState.DIRTY
        }
    }

    /**
     * Returns relative paths that are absent, not regular files, or zero bytes long; a blank path
     * adds "path", non-object entries are skipped, and a null array reports nothing missing.
     */
    private fun validateManifestFilesForExistence(baseDir: File, coreFiles: JSONArray?): List<String> {
        if (coreFiles == null) return emptyList()
        val missing = mutableListOf<String>()
        for (i in 0 until coreFiles.length()) {
            val obj = coreFiles.optJSONObject(i) ?: continue
            val relativePath = obj.optString("path").orEmpty()
            if (relativePath.isBlank()) {
                missing.add("path")
                continue
            }
            val file = File(baseDir, relativePath)
            if (!file.exists() || !file.isFile || file.length() <= 0L) {
                missing.add(relativePath)
            }
        }
        return missing
    }

    /**
     * Example: bundle 42 without contour, with a 1200-byte manifest modified at T, gives
     * "42|false|1200:T|"; the contour manifest is appended only when includeContour is true.
     */
    private fun buildSignature(bundleId: Long, includeContour: Boolean): String {
        val baseDir = bundleBaseDir(bundleId)
        val trackRoot = File(baseDir, TRACK_BUNDLE_DIR)
        val manifest = File(trackRoot, "manifest.json")
        val contourManifest = File(trackRoot, "contour/contour_manifest.json")

        return buildString {
            append(bundleId)
            append('|')
            append(includeContour)
            append('|')
            append(fileSignature(manifest))
            append('|')
            if (includeContour) {
                append(fileSignature(contourManifest))
            }
        }
    }

    private fun fileSignature(file: File): String {
        // An absent file yields the constant "missing", so the signature stays equal while the
        // file remains absent.
        if (!file.exists() || !file.isFile) return "missing"
        return "${file.length()}:${file.lastModified()}"
    }

    private fun bundleBaseDir(bundleId: Long): File = File(FilePathUtils.getMainFolder(), "map/offlineMaps/$bundleId")

    private fun cacheKey(bundleId: Long, includeContour: Boolean): String = "$bundleId:$includeContour"

    private fun deliverOnMain(onResult: (BundleHealth) -> Unit, health: BundleHealth) {
        // On the main thread the callback runs immediately; otherwise it is posted through
        // mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onResult(health)
        } else {
            mainHandler.post { onResult(health) }
        }
    }
}
