/*
 * Keeps the catalog of offline map areas in a single file under root and exposes its visible
 * contents as a StateFlow. Each catalog read or write happens on Dispatchers.Default under one
 * mutex, and commit validates, encodes and writes the whole list before publishing it. Removal
 * works in two phases: beginRemoval stores an intent in a separate store, and that intent hides
 * its resources from packages until finishRemoval drops it. The visible list is always filtered by
 * the intents mirrored in mutableRemovalIntents, so intents are reloaded before each publish. A
 * catalog read with a version below 2 is rewritten in the current encoding, and a backup of the
 * original bytes is kept.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The clock, the catalog writer and the intent store can be injected; by default the catalog is
 * written with the temp-file-and-move writeFile below.
 */
class OfflineAreaRepository internal constructor(
    private val root: File,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val writeCatalog: (File, ByteArray) -> Unit = { file, bytes ->
        writeFile(file, bytes)
    },
    private val removalIntents: OfflineAreaRemovalIntentStore =
        OfflineAreaRemovalIntentStore(File(root, "removals"))
) {
    // Guards every catalog read-modify-write in this instance. Kotlin's Mutex is not reentrant, so
    // code that holds it calls only private helpers and never another locking public method.
    private val mutex = Mutex()
    // Used only by removeWithResources and keyed by area id, around the catalog removal and the
    // file deletion.
    private val resourceGate = OfflineAreaResourceOperationGate()
    // Holds the last published visible list; publishPackages assigns it only when samePackages
    // reports a difference.
    private val mutablePackages = MutableStateFlow<List<OfflineAreaPackage>>(emptyList())
    // Mirror of the intent store that filterPendingRemovals reads; readRemovalIntents must refresh
    // it before it is relied on.
    private val mutableRemovalIntents =
        MutableStateFlow<List<OfflineAreaRemovalIntent>>(emptyList())
    val packages: StateFlow<List<OfflineAreaPackage>> = mutablePackages.asStateFlow()
    internal val pendingRemovals: StateFlow<List<OfflineAreaRemovalIntent>> =
        mutableRemovalIntents.asStateFlow()

    // Reloads intents first so the returned list and the published list both hide resources that
    // are pending removal.
    suspend fun refresh(): List<OfflineAreaPackage> = withContext(Dispatchers.Default) {
        mutex.withLock {
            readRemovalIntents()
            val packages = filterPendingRemovals(readCatalog())
            publishPackages(packages)
            packages
        }
    }

    // Unlike refresh, this includes resources that are pending removal and publishes nothing.
    // Areas from the catalog and from intents are grouped by id, and their resources are unioned
    // by resourceId, keeping the first copy. For example, catalog area A with r1 and an intent for
    // A with r1 and r2 give A with r1 and r2 and the catalog's metadata.
    suspend fun storageCatalog(): List<OfflineAreaPackage> = withContext(Dispatchers.Default) {
        mutex.withLock {
            (readCatalog() + readRemovalIntents().map { it.area })
                .groupBy { it.id }
                .values
                .map { packages ->
                    packages.first().copy(
                        resources = packages.flatMap { it.resources }.distinctBy {
                            it.resourceId
                        }
                    )
                }
        }
    }

    // Publishing the catalog after reading the intents makes packages hide whatever the store now
    // lists.
    internal suspend fun loadRemovalIntents(): List<OfflineAreaRemovalIntent> =
        withContext(Dispatchers.Default) {
            mutex.withLock {
                val intents = readRemovalIntents()
                publishPackages(readCatalog())
                intents
            }
        }

    // With areaId null this creates a new area and returns its random UUID; otherwise it adds
    // resources to an existing or adopted legacy area and returns areaId.
    suspend fun create(
        name: String,
        geometry: OfflineAreaGeometry,
        mapId: String,
        resources: List<OfflineAreaResource>,
        areaId: String? = null,
        requestedArea: OfflineAreaPackage? = null
    ): String = withContext(Dispatchers.Default) {
        mutex.withLock {
            // All input checks run before the catalog is read, so invalid input never causes a
            // write.
            val polygonError = geometry.validate()
            require(polygonError == null) { polygonError ?: "下载范围无效" }
            require(resources.isNotEmpty()) { "请选择下载内容" }
            require(mapId.isNotBlank())
            resources.forEach(::validateResource)
            require(resources.map { it.resourceId }.distinct().size == resources.size)
            readRemovalIntents()
            val current = readCatalog()
            // Levels are deduplicated and sorted, e.g. [14, 12, 14] becomes [12, 14].
            val normalizedResources = resources.map { resource ->
                resource.copy(levels = resource.levels.distinct().sorted())
            }
            if (areaId == null) {
                validateName(name)
                // A new area must contain at least one BASE_MAP resource.
                require(normalizedResources.any { it.resourceKind == OfflineAreaResourceKind.BASE_MAP }) {
                    "新区域至少需要一个基础图源"
                }
                val created = OfflineAreaPackage(
                    id = UUID.randomUUID().toString(),
                    name = name.trim(),
                    geometry = geometry,
                    entrySource = mapId,
                    createdAtMillis = now(),
                    resources = normalizedResources.distinctBy {
                        Triple(it.mapSource.id, it.resourceKind, it.levels.toSet())
                    }
                )
                // New areas go to the front of the catalog.
                commit(listOf(created) + current)
                return@withLock created.id
            }
            validateAreaId(areaId)
            // If the area is not in the catalog, the caller's requestedArea is adopted. It must
            // carry this id and a legacy record id, pass validatePackage, and not share its legacy
            // id with an area already in the catalog.
            val withRequestedArea = if (current.any { it.id == areaId }) {
                current
            } else {
                val requested =
                    requireNotNull(requestedArea) { "离线区域已被删除，请返回列表" }
                require(requested.id == areaId && requested.legacyRecordId != null) {
                    "旧离线地图身份无效"
                }
                validatePackage(requested)
                require(current.none { it.legacyRecordId == requested.legacyRecordId }) {
                    "旧离线地图已被接管，请刷新后重试"
                }
                listOf(requested) + current
            }
            val existing = withRequestedArea.firstOrNull { it.id == areaId }
                ?: throw IllegalArgumentException("离线区域已被删除，请返回列表")
            // Keep every installed resource and add one requested resource per source and kind
            // that is not installed yet.
            val merged = existing.resources + normalizedResources.filter { requested ->
                existing.resources.none {
                    it.mapSource.id == requested.mapSource.id &&
                        it.resourceKind == requested.resourceKind
                }
            }.distinctBy {
                it.mapSource.id to it.resourceKind
            }
            // At least one new source and kind pair is required. For example, requesting a base
            // map from an installed source at other levels is filtered out, so merged has the same
            // size and the call fails.
            require(merged.size > existing.resources.size) { "所选图源和层级已在此区域中，无需重复下载" }
            val updatedCatalog = withRequestedArea.map { area ->
                if (area.id == areaId) area.copy(resources = merged) else area
            }
            commit(updatedCatalog)
            areaId
        }
    }

    // The name is checked before the lock is taken, and the stored name is trimmed.
    suspend fun renameArea(areaId: String, name: String) {
        validateName(name)
        mutate(areaId) { it.copy(name = name.trim()) }
    }

    // Setting a name also clears the removed flag. The name is stored untrimmed, unlike area
    // names.
    suspend fun setResourceName(areaId: String, resourceId: String, name: String) {
        require(name.isNotBlank())
        updateResource(areaId, resourceId) {
            it.copy(displayName = name, isRemoved = false)
        }
    }

    // Clears any custom name and flags the resource as removed, while keeping it in the catalog.
    suspend fun markResourceRemoved(areaId: String, resourceId: String) {
        updateResource(areaId, resourceId) {
            it.copy(displayName = null, isRemoved = true)
        }
    }

    suspend fun resetResourceName(areaId: String, resourceId: String) {
        updateResource(areaId, resourceId) {
            it.copy(displayName = null, isRemoved = false)
        }
    }

    // A retry asked for by the user; the runtime clears it once the resource is prepared again.
    suspend fun markResourceRetry(areaId: String, resourceId: String) {
        updateResource(areaId, resourceId) { it.copy(retryRequested = true) }
    }

    // Clears both the retry flag and any stored error in one write.
    suspend fun clearResourceRetry(areaId: String, resourceId: String) {
        updateResource(areaId, resourceId) { it.copy(retryRequested = false, error = null) }
    }

    // The error is stored with the resource and shown until a retry clears it.
    suspend fun markResourceFailed(areaId: String, resourceId: String, error: String) {
        updateResource(areaId, resourceId) { it.copy(error = error) }
    }

    // This is idempotent: an intent with the same area id and exactly the same target ids is
    // returned as it is. An intent that shares any target with another intent is rejected.
    internal suspend fun beginRemoval(area: OfflineAreaPackage): OfflineAreaRemovalIntent =
        withContext(Dispatchers.Default) {
            mutex.withLock {
                val intents = readRemovalIntents()
                val targetIds = area.resources.map { it.resourceId }.toHashSet()
                intents.firstOrNull {
                    it.area.id == area.id && it.targetIds == targetIds
                }?.let { return@withLock it }
                require(intents.none { intent ->
                    intent.targetIds.any { it in targetIds }
                }) { "离线资源正在删除" }
                val current = readCatalog()
                val matching = current.firstOrNull { it.id == area.id }
                // An area missing from the catalog is accepted only if all of its resources are
                // legacy components. Otherwise its polygons and every resource must match the
                // catalog, ignoring display name and removed flag.
                if (matching == null) {
                    require(area.resources.all { it.isLegacyComponentEnabled }) {
                        "离线区域已被删除"
                    }
                } else {
                    require(
                        matching.geometry.polygons == area.geometry.polygons
                    ) { "离线资源身份已变化，请刷新" }
                    area.resources.forEach { resource ->
                        require(matching.resources.any { sameResource(it, resource) }) {
                            "离线资源身份已变化，请刷新"
                        }
                    }
                }
                // The intent is persisted before publishing, and the intent store and catalog are
                // the only state involved.
                val intent = removalIntents.putPackage(area, targetIds)
                // Hide the targeted resources right away, even if the caller is cancelled.
                withContext(NonCancellable) {
                    // Reloading the intents puts the new intent into the filter that
                    // publishPackages applies.
                    readRemovalIntents()
                    publishPackages(current)
                }
                intent
            }
        }

    // Only drops the intent and republishes. The catalog itself is not changed here, so a resource
    // still in it becomes visible again.
    internal suspend fun finishRemoval(intent: OfflineAreaRemovalIntent) {
        withContext(Dispatchers.Default) {
            mutex.withLock {
                removalIntents.removeIntent(intent.id)
                readRemovalIntents()
                publishPackages(readCatalog())
            }
        }
    }

    // Asks the intent store directly, without the mutex and without the mirrored flow.
    fun isRemovalPending(resourceId: String): Boolean =
        removalIntents.containsResource(resourceId)

    // Searches catalog areas before intent areas and matches resources while ignoring display name
    // and removed flag.
    suspend fun removalArea(resource: OfflineAreaResource): OfflineAreaPackage? =
        withContext(Dispatchers.Default) {
            mutex.withLock {
                (readCatalog() + readRemovalIntents().map { it.area })
                    .firstOrNull { area ->
                        area.resources.any { sameResource(it, resource) }
                    }
            }
        }

    // Returns the catalog area narrowed to the given resources, keeping the installed copies and
    // so the catalog's display names. Every requested resource must match an installed one.
    suspend fun removalSnapshot(
        areaId: String,
        resources: List<OfflineAreaResource>
    ): OfflineAreaPackage = withContext(Dispatchers.Default) {
        mutex.withLock {
            val matching = readCatalog().firstOrNull { it.id == areaId }
                ?: throw IllegalArgumentException("离线区域已被删除")
            require(resources.isNotEmpty()) { "离线资源身份已变化，请刷新" }
            resources.forEach { resource ->
                require(matching.resources.any { sameResource(it, resource) }) {
                    "离线资源身份已变化，请刷新"
                }
            }
            matching.copy(resources = matching.resources.filter { installed ->
                resources.any { it.resourceId == installed.resourceId }
            })
        }
    }

    suspend fun pendingRemovalResources(): List<OfflineAreaResource> =
        withContext(Dispatchers.Default) {
            // Lists the resources of every stored intent's area snapshot, which may include
            // resources outside the intent's target ids.
            mutex.withLock { readRemovalIntents().flatMap { it.area.resources } }
        }

    /**
     * Removes the matching resources of [areaId] from the catalog and returns them.
     * An area without remaining resources is dropped; its legacy id is kept only while a
     * legacy-imported resource remains.
     */
    suspend fun remove(
        areaId: String,
        resourceId: String? = null
    ): List<OfflineAreaResource> = withContext(Dispatchers.Default) {
        mutex.withLock {
            // Malformed ids throw. A missing area or a resourceId with no match returns an empty
            // list and writes nothing.
            validateAreaId(areaId)
            if (resourceId != null) {
                validateAreaId(resourceId)
            }
            val catalog = readCatalog()
            val area = catalog.firstOrNull { it.id == areaId }
                ?: return@withLock emptyList()
            val removed = area.resources.filter { resource ->
                resourceId == null || resource.resourceId == resourceId
            }
            if (removed.isEmpty()) return@withLock emptyList()
            // Uses data-class equality. For example, area resources r1 and r2 with resourceId r1
            // give removed [r1] and retained [r2].
            val retained = area.resources.filter { it !in removed }
            val updatedAreas = catalog.mapNotNull { candidate ->
                when {
                    candidate.id != areaId -> candidate
                    retained.isEmpty() -> null
                    else -> candidate.copy(
                        resources = retained,
                        legacyRecordId = if (retained.any { it.isLegacyComponentEnabled }) {
                            candidate.legacyRecordId
                        } else {
                            null
                        }
                    )
                }
            }
            commit(updatedAreas)
            removed
        }
    }

    /**
     * Removes the matching resources of [areaId] while the area's resource operation
     * gate is held and passes each removed resource to [deleteFiles].
     */
    suspend fun removeWithResources(
        areaId: String,
        resourceId: String? = null,
        childBundleIds: Set<String>? = null,
        deleteFiles: suspend (OfflineAreaResource) -> Unit
    ): List<OfflineAreaResource> = withContext(Dispatchers.Default) {
        // Ids are validated before the gate is taken, so malformed input never waits on it.
        validateAreaId(areaId)
        if (resourceId != null) validateAreaId(resourceId)
        childBundleIds?.forEach(::validateAreaId)
        resourceGate.use(areaId) {
            val removing = remove(areaId, resourceId)
            // File deletion runs non-cancellably once the catalog change is committed. If
            // deleteFiles throws, the commit stays and later resources are not passed on.
            withContext(NonCancellable) {
                removing.forEach { deleteFiles(it) }
            }
            removing
        }
    }

    // Order matters: validate, ensure the directory, encode and check the size, and then a last
    // cancellation check so a cancelled caller writes nothing. Intents are reloaded before
    // publishing so the filter is current.
    private suspend fun commit(packages: List<OfflineAreaPackage>) {
        validateCatalog(packages)
        val file = catalogFile()
        check(root.isDirectory || root.mkdirs())
        val bytes = OfflineAreaCatalogCodec.encode(packages)
        require(bytes.size <= MAX_CATALOG_BYTES)
        currentCoroutineContext().ensureActive()
        writeCatalog(file, bytes)
        readRemovalIntents()
        publishPackages(packages)
    }

    // Filters by the mirrored intents and assigns only on a real difference, so collectors do not
    // get equal lists.
    private fun publishPackages(packages: List<OfflineAreaPackage>) {
        val visiblePackages = filterPendingRemovals(packages)
        if (!samePackages(mutablePackages.value, visiblePackages)) {
            mutablePackages.value = visiblePackages
        }
    }

    // A missing file reads as empty. Otherwise its length must be between 1 byte and
    // MAX_CATALOG_BYTES, and the decoded areas must pass validateCatalog before they are returned.
    private suspend fun readCatalog(): List<OfflineAreaPackage> {
        val file = catalogFile()
        if (!file.exists()) return emptyList()
        require(file.isFile && file.length() in 1..MAX_CATALOG_BYTES.toLong()) {
            "离线区域清单无效"
        }
        val bytes = file.readBytes()
        val decoded = OfflineAreaCatalogCodec.decode(bytes)
        validateCatalog(decoded.areas)
        // Migration re-encodes the decoded areas and writes them over the catalog after the backup
        // is in place.
        if (decoded.version < 2) {
            val migrated = OfflineAreaCatalogCodec.encode(decoded.areas)
            require(migrated.size <= MAX_CATALOG_BYTES) { "离线区域清单过大" }
            currentCoroutineContext().ensureActive()
            // Keep the original catalog next to the migrated one, named by its SHA-256.
            val backupFile = File(
                root,
                "catalog-v1.pre-v2-${MessageDigest.getInstance("SHA-256")
                    .digest(bytes).joinToString("") { "%02x".format(it.toInt() and 0xff) }}.json"
            )
            // The backup is named by the SHA-256 of the original bytes. An existing backup must be
            // a regular file with exactly those bytes, otherwise reading fails.
            check(!Files.isSymbolicLink(backupFile.toPath())) {
                "离线区域备份不能是符号链接"
            }
            if (backupFile.exists()) {
                check(backupFile.isFile &&
                    backupFile.length() == bytes.size.toLong() &&
                    backupFile.readBytes().contentEquals(bytes)) {
                    "离线区域备份无效"
                }
            } else {
                writeFile(backupFile, bytes)
            }
            currentCoroutineContext().ensureActive()
            writeCatalog(file, migrated)
        }
        return decoded.areas
    }

    // Walks from root's absolute path up to the filesystem root and rejects any symbolic link on
    // the way, then rejects a link at the catalog file itself.
    private fun catalogFile(): File {
        var candidate = root.absoluteFile
        while (true) {
            if (Files.isSymbolicLink(candidate.toPath())) {
                throw IllegalStateException("离线区域路径不能包含符号链接")
            }
            candidate = candidate.parentFile ?: break
        }
        check(!root.exists() || root.isDirectory)
        val file = File(root, "catalog-v1.json")
        check(!Files.isSymbolicLink(file.toPath()))
        return file
    }

    // The comparison is order-sensitive. Geometry is compared only by polygons, and all other
    // fields by data-class equality.
    private fun samePackages(
        first: List<OfflineAreaPackage>,
        second: List<OfflineAreaPackage>
    ): Boolean {
        return first.size == second.size && first.zip(second).all { (firstArea, secondArea) ->
            firstArea.copy(geometry = secondArea.geometry) == secondArea &&
                firstArea.geometry.polygons == secondArea.geometry.polygons
        }
    }

    // Ignores only displayName and isRemoved, so retryRequested and error still have to match.
    private fun sameResource(
        first: OfflineAreaResource,
        second: OfflineAreaResource
    ): Boolean {
        return first.copy(displayName = null, isRemoved = false) ==
            second.copy(displayName = null, isRemoved = false)
    }

    private suspend fun updateResource(
        areaId: String,
        resourceId: String,
        transform: (OfflineAreaResource) -> OfflineAreaResource
    ) {
        validateAreaId(resourceId)
        mutate(areaId) { area ->
            require(!isRemovalPending(resourceId)) { "离线资源正在删除" }
            require(area.resources.any { it.resourceId == resourceId }) { "离线资源已被删除" }
            area.copy(
                resources = area.resources.map {
                    if (it.resourceId == resourceId) transform(it) else it
                }
            )
        }
    }

    // A throw from transform aborts before commit, so the catalog file stays unchanged.
    private suspend fun mutate(
        areaId: String,
        transform: (OfflineAreaPackage) -> OfflineAreaPackage
    ) {
        withContext(Dispatchers.Default) {
            mutex.withLock {
                validateAreaId(areaId)
                val current = readCatalog()
                require(current.any { it.id == areaId }) { "离线区域已被删除，请返回列表" }
                commit(
                    current.map { area ->
                        if (area.id == areaId) transform(area) else area
                    }
                )
            }
        }
    }

    // Drops pending resources and any area left empty. For example, area A with r1 and r2 and
    // pending r1 gives A with r2, and pending r1 and r2 removes A.
    private fun filterPendingRemovals(
        packages: List<OfflineAreaPackage>
    ): List<OfflineAreaPackage> {
        val pendingIds = mutableRemovalIntents.value
            .flatMap { it.targetIds }
            .toSet()
        return packages.mapNotNull { area ->
            val resources = area.resources.filter { it.resourceId !in pendingIds }
            if (resources.isEmpty()) null else area.copy(resources = resources)
        }
    }

    // Reloads the intents from the store but assigns the flow only when the count, any id, any
    // target set or any area differs in order. It returns the flow's value.
    private suspend fun readRemovalIntents(): List<OfflineAreaRemovalIntent> {
        val intents = removalIntents.listRemovalIntents()
        val current = mutableRemovalIntents.value
        if (current.size != intents.size || current.zip(intents).any { (first, second) ->
                first.id != second.id ||
                    first.targetIds != second.targetIds ||
                    !samePackages(listOf(first.area), listOf(second.area))
            }
        ) {
            mutableRemovalIntents.value = intents
        }
        return mutableRemovalIntents.value
    }

    // Legacy ids must be positive Ints, and a legacy-component resource must carry the same legacy
    // id as its area.
    private fun validatePackage(area: OfflineAreaPackage) {
        validateAreaId(area.id)
        validateName(area.name)
        require(area.entrySource.isNotBlank() && area.createdAtMillis >= 0)
        require(area.geometry.validate() == null)
        require(area.resources.isNotEmpty())
        area.legacyRecordId?.let { require(it in 1..Int.MAX_VALUE) }
        area.resources.forEach { resource ->
            validateResource(resource)
            require(!resource.isLegacyComponentEnabled ||
                (resource.legacyRecordId != null &&
                    resource.legacyRecordId == area.legacyRecordId))
        }
    }

    // Area ids and resource ids must each be unique across the whole catalog, not only within one
    // area. Duplicates throw OfflineAreaCatalogException with the total count.
    private fun validateCatalog(packages: List<OfflineAreaPackage>) {
        if (packages.map { it.id }.toSet().size != packages.size) {
            throw OfflineAreaCatalogException(
                "DUPLICATE_AREA_ID:count=${packages.size}"
            )
        }
        val resourceIds = packages.flatMap { it.resources }.map { it.resourceId }
        if (resourceIds.toSet().size != resourceIds.size) {
            throw OfflineAreaCatalogException(
                "DUPLICATE_RESOURCE_ID:count=${resourceIds.size}"
            )
        }
        packages.forEach { area ->
            validateAreaId(area.id)
            validateName(area.name)
            require(area.entrySource.isNotBlank() && area.createdAtMillis >= 0)
            require(area.geometry.validate() == null)
            require(area.resources.isNotEmpty())
            validatePackage(area)
        }
    }

    // Accepts the legacy pattern or a canonical UUID. UUID.fromString throws on malformed text,
    // and the round-trip comparison rejects non-canonical forms such as uppercase hex.
    private fun validateAreaId(value: String) {
        require(LEGACY_ID_PATTERN.matches(value) || UUID.fromString(value).toString() == value)
    }

    // Counts code points after trimming, e.g. "  ab " counts 2 and an emoji counts 1.
    private fun validateName(value: String) {
        val trimmed = value.trim()
        require(trimmed.codePointCount(0, trimmed.length) in 1..50) { "名称须为 1–50 个字" }
    }

    // Downloads must be allowed unless the resource is a legacy component. The source zoom range
    // must lie within 0 to 22.
    private fun validateResource(resource: OfflineAreaResource) {
        validateAreaId(resource.resourceId)
        validateAreaId(resource.bundleIdentifier)
        require(resource.mapSource.id.isNotBlank())
        require(resource.mapSource.downloadAllowed || resource.isLegacyComponentEnabled)
        require(resource.mapSource.minimumZoom in 0..22 &&
            resource.mapSource.minimumZoom <= resource.mapSource.maximumZoom &&
            resource.mapSource.maximumZoom <= 22)
        require(resource.levels.isNotEmpty()) { "图源或下载层级不可用，请重新选择" }
        // Contour levels only need to be in 0 to 22; other kinds must lie in the source's zoom
        // range. With source zoom 3 to 16, a base level of 18 is rejected while a contour level of
        // 18 passes.
        resource.levels.forEach { level ->
            require(level in 0..22 &&
                (resource.resourceKind == OfflineAreaResourceKind.CONTOUR ||
                    level in resource.mapSource.minimumZoom..resource.mapSource.maximumZoom)) {
                "图源或下载层级不可用，请重新选择"
            }
        }
    }

    companion object {
        /**
         * 16 MiB, or 16,777,216 bytes, is the limit for both reading and writing the catalog.
         */
        const val MAX_CATALOG_BYTES = 16 * 1024 * 1024
        /**
         * Matches ids such as legacy:12 or legacy:12:road. Leading zeros and other suffixes do not
         * match.
         */
        private val LEGACY_ID_PATTERN =
            Regex("""legacy:[1-9][0-9]*(?::(?:base|road|contour))?""")
    }
}

/** Written to a sibling temporary file and moved over file, so a reader never sees half of it. */
private fun writeFile(file: File, bytes: ByteArray) {
    // The temporary file is hidden, named with nanoTime, and placed in the same directory for the
    // atomic move. After a successful move the delete in finally finds nothing; after a failure it
    // removes the partial file.
    val temporary = File(file.parentFile, ".${file.name}.${System.nanoTime()}.tmp")
    try {
        temporary.writeBytes(bytes)
        Files.move(temporary.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
            java.nio.file.StandardCopyOption.ATOMIC_MOVE)
    } finally {
        temporary.delete()
    }
}
