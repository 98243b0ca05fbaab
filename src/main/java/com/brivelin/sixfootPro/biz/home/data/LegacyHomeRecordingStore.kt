/*
 * Prepares and queries the active realm for home recording. clear() moves a per-user realm file,
 * named by uid, to the fixed active name and imports data for that uid. delete() wipes collected
 * footprints for guests, and read() turns the first record status row into a snapshot. Every
 * outside dependency is a constructor lambda with an app-backed default, so each one can be
 * replaced.
 */
package com.brivelin.sixfootPro.biz.home.data

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Realm
import java.io.File
import java.nio.file.Files

internal class LegacyHomeRecordingStore(
    private val folder: () -> File = { defaultFolder() },
    private val guest: () -> Boolean = { defaultIsGuest() },
    private val currentUid: () -> Long = { defaultCurrentUid() },
    private val open: () -> Realm = { defaultOpenRealm() },
    private val import: (Long) -> Unit = { uid -> RecordHelper.copyDateToRealm(uid) },
    private val resetCollectionTimestamp: () -> Unit = { defaultResetTimestamp() }
) : HomeRecordingStore {

    // Set before the move and import, and cleared only after import returns. If either step
    // throws, the next clear() retries with the same uid even though the active file now exists.
    private var pendingUid: Long? = null

    /**
     * Moves the per-user realm file into the active location when none is present
     * (or a previous switch did not finish) and imports its data.
     */
    override fun clear() {
        val folder = folder()
        val currentFile = File(folder, "sixfootRealm.realm")
        if (currentFile.exists() && this.pendingUid == null) {
            return
        }

        // Guests map to uid -1, so a guest's source is sixfootRealm_-1.realm, while a user with
        // uid 42 gets sixfootRealm_42.realm.
        val uid = pendingUid ?: if (guest()) -1L else currentUid()
        pendingUid = uid

        val sourceFile = File(folder, "sixfootRealm_$uid.realm")
        if (sourceFile.exists()) {
            Files.move(sourceFile.toPath(), currentFile.toPath())
        }

        import(uid)
        pendingUid = null
    }

    override fun delete() {
        if (!guest()) return
        var cleared = false
        open().use { realm ->
            realm.executeTransaction {
                cleared = clearCollectionsIfGuest(it)
            }
        }
        // Guest status is checked again after the transaction, so the timestamp is reset only if
        // the user is still a guest.
        if (cleared && guest()) {
            resetCollectionTimestamp()
        }
    }

    override fun read(): HomeRecordingSnapshot {
        return open().use { realm ->
            realm.refresh()
            val table = realm.where(RMRecordStatusTable::class.java).findFirst()
            if (table == null) {
                // With no status row, the snapshot falls back to status 1, track -1 and no
                // continued recording.
                HomeRecordingSnapshot(1, -1L, false)
            } else {
                HomeRecordingSnapshot(table.recordStatus, table.trackId, table.isContinueRecord)
            }
        }
    }

    private fun clearCollectionsIfGuest(realm: Realm): Boolean {
        if (!guest()) return false
        realm.where(RMCollectedFootprintTable::class.java).findAll().deleteAllFromRealm()
        return true
    }

    companion object {

        private fun defaultFolder(): File = File(FilePathUtils.getMainFolder())

        private fun defaultIsGuest(): Boolean = UserInfoInstance.instance.isGuestUser

        private fun defaultCurrentUid(): Long = UserInfoInstance.instance.userInfo.user_id

        private fun defaultOpenRealm(): Realm = SixfootRealm.getInstance().realm

        private fun defaultResetTimestamp() {
            EasySharePreference.getEditorInstance(SixfootApp.getInstance())
                .putLong("collectedFootprintTimestamp", 0L)
                .apply()
        }
    }
}
