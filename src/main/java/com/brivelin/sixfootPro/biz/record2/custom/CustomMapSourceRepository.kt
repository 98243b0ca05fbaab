/*
 * Stores, reads and deletes custom tile map sources in Realm, converting between the stored
 * RMCustomMapSource objects and the CustomMapSourceDraft/CustomMapSourceItem values used
 * elsewhere. Each public method switches to the IO dispatcher and opens its own Realm, which `use`
 * closes when the block ends. Save validates the draft first, then writes inside a transaction.
 * Reads copy objects out of Realm so the items stay usable after the Realm closes. Delete removes
 * the record and, when no other source points at the same file, deletes its image file as well.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import io.realm.RealmList
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomMapSourceRepository {

    suspend fun delete(id: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            SixfootRealm.getInstance().getRealm().use { realm ->
                var imagePathToDelete: String? = null
                // If no source has this id, the transaction ends early and the path stays null, so
                // nothing is deleted.
                realm.executeTransaction { realmTransaction ->
                    val source = realmTransaction.where(RMCustomMapSource::class.java)
                        .equalTo("id", id)
                        .findFirst() ?: return@executeTransaction
                    val imagePath = source.imagePath
                    // The image file is kept while another source still references it
                    val shared = !imagePath.isNullOrBlank() && realmTransaction.where(RMCustomMapSource::class.java)
                        .equalTo("imagePath", imagePath)
                        .count() > 1
                    source.deleteFromRealm()
                    if (!shared) {
                        imagePathToDelete = imagePath
                    }
                }
                // The file is removed only after the transaction has committed, so a failed
                // transaction never deletes an image that is still in use.
                imagePathToDelete?.let { path ->
                    val file = File(path)
                    if (file.isFile) {
                        file.delete()
                    }
                }
            }
            Unit
        }
    }

    suspend fun get(id: Long): CustomMapSourceItem? = withContext(Dispatchers.IO) {
        SixfootRealm.getInstance().getRealm().use { realm ->
            realm.where(RMCustomMapSource::class.java)
                .equalTo("id", id)
                .findFirst()
                ?.let { source -> toItem(realm.copyFromRealm(source)) }
        }
    }

    suspend fun list(): List<CustomMapSourceItem> = withContext(Dispatchers.IO) {
        SixfootRealm.getInstance().getRealm().use { realm ->
            realm.copyFromRealm(realm.where(RMCustomMapSource::class.java).findAll()).mapNotNull { source ->
                toItem(source)
            }
        }
    }

    suspend fun save(
        draft: CustomMapSourceDraft,
        id: Long? = null,
        imagePath: String
    ): Result<Long> = withContext(Dispatchers.IO) {
        runCatching {
            validate(draft)
            SixfootRealm.getInstance().getRealm().use { realm ->
                var savedId = id ?: 0L
                realm.executeTransaction { realmTransaction ->
                    savedId = saveToRealm(draft, id, imagePath, realmTransaction)
                }
                savedId
            }
        }
    }

    private fun saveToRealm(
        draft: CustomMapSourceDraft,
        id: Long?,
        imagePath: String,
        realm: Realm
    ): Long {
        val existingWithSameName = realm.where(RMCustomMapSource::class.java)
            .equalTo("name", draft.name)
            .findFirst()
        // A name may repeat only on the record being updated. A different record with the same
        // name rejects the save.
        if (existingWithSameName != null && existingWithSameName.id != id) {
            throw IllegalArgumentException("图层名称已存在")
        }

        val source = if (id == null) {
            // The new id is one above the current maximum, for example 7 gives 8; an empty table
            // gives 1.
            val nextId = (realm.where(RMCustomMapSource::class.java).max("id")?.toLong() ?: 0L) + 1L
            realm.createObject(RMCustomMapSource::class.java, nextId)
        } else {
            realm.where(RMCustomMapSource::class.java)
                .equalTo("id", id)
                .findFirst()
                ?: throw IllegalArgumentException("图层不存在")
        }

        source.name = draft.name
        source.description = draft.description
        source.tileSize = draft.tileSize
        source.minLevel = draft.minLevel
        source.maxLevel = draft.maxLevel
        source.standard = draft.coordinateSystem.standard
        // URLs and params are stored as two parallel lists, paired by server index.
        source.tileUrls = RealmList<String>().apply { addAll(draft.servers.map { it.url }) }
        source.params = RealmList<String>().apply { addAll(draft.servers.map { it.params }) }
        source.imagePath = imagePath
        return source.id
    }

    private fun toItem(source: RMCustomMapSource): CustomMapSourceItem? {
        // A missing or empty URL list yields null, so the source is treated as unusable.
        val urls = source.tileUrls ?: return null
        if (urls.isEmpty()) return null
        // If params is shorter than the URL list, the missing entries become empty strings through
        // getOrNull.
        val params = source.params ?: emptyList()
        return CustomMapSourceItem(
            id = source.id,
            draft = CustomMapSourceDraft(
                name = source.name.orEmpty(),
                description = source.description.orEmpty(),
                tileSize = source.tileSize.takeIf { it == 256 || it == 512 } ?: 512,
                minLevel = source.minLevel.coerceIn(0, 24),
                maxLevel = source.maxLevel.coerceIn(0, 24),
                coordinateSystem = CustomMapCoordinateSystem.fromStandard(source.standard),
                servers = urls.mapIndexed { index, url ->
                    TileServerDraft(
                        url = url,
                        params = params.getOrNull(index).orEmpty()
                    )
                }
            ),
            imagePath = source.imagePath.orEmpty()
        )
    }

    private fun validate(draft: CustomMapSourceDraft) {
        if (draft.name.isBlank()) throw IllegalArgumentException("请输入图层名称")
        if (draft.tileSize != 256 && draft.tileSize != 512) throw IllegalArgumentException("瓦片大小只支持 256 或 512")
        // Both levels must fall within 0..24 and be in order, so minLevel 5 with maxLevel 3 fails.
        if (draft.minLevel !in 0..24 || draft.maxLevel !in 0..24 || draft.minLevel > draft.maxLevel) {
            throw IllegalArgumentException("级别范围无效")
        }
        if (draft.servers.isEmpty()) throw IllegalArgumentException("请输入瓦片地址")
    }
}
