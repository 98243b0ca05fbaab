/*
 * Exercises OfflineFirstMarkerRepository over RealmMarkerLocalDataSource through its public calls:
 * save, list, find, update and delete, plus the rejection of an invalid draft. Every call builds a
 * new repository or data source, so each check only passes if the data outlives a single instance.
 * Each test instance uses a random owner, so markers from other tests sharing the store do not
 * appear in its lists.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.marker.MarkerRegion
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerPhotoDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.MarkerValidationError
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Managing markers through the repository MarkerFeature builds: OfflineFirstMarkerRepository
 * over RealmMarkerLocalDataSource. A marker added is listed, stored (a new data source reads it
 * back), edited and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = SixfootLibApplication::class)
class MarkerRepositoryTest {
    // The Realm stand-in lives as long as the JVM: each test keeps to its own owner.
    private val owner = "user-" + java.util.UUID.randomUUID()

    /**
     * A new repository and data source on each call, so nothing is held between steps of a test.
     */
    private fun repository() = OfflineFirstMarkerRepository(RealmMarkerLocalDataSource())

    @Test
    fun markerIsAddedListedStoredEditedAndDeleted() = runBlocking {
        val draft = MarkerDraft(
            name = " Spring ",
            geometry = MarkerGeometry.Point(MarkerCoordinate(120.15, 30.25, 412.0)),
            regionName = "Zhejiang/Hangzhou",
            photos = listOf(MarkerPhotoDraft(localUri = "file:///photo.jpg", mimeType = "image/jpeg", width = 4, height = 3, sizeBytes = 10)),
        )
        // The cast throws if the save returns anything but Success. The saved name is trimmed, so
        // " Spring " comes back as "Spring".
        val saved = repository().saveMarker(owner, draft) as MarkerWriteResult.Success
        assertEquals("Spring", saved.marker.name)
        assertEquals(MarkerSyncState.PENDING_UPLOAD, saved.marker.syncState)

        assertEquals(listOf(saved.marker.id), repository().listMarkers(owner).map { it.id })
        // Read through a separate data source, which shows the geometry, altitude and photo were
        // stored and not only returned.
        val stored = RealmMarkerLocalDataSource().findMarker(owner, saved.marker.id)!!
        assertEquals(MarkerCoordinate(120.15, 30.25, 412.0), (stored.geometry as MarkerGeometry.Point).coordinate)
        assertEquals("file:///photo.jpg", stored.photos.single().localUri)
        // With an empty prefix, "Zhejiang/Hangzhou" yields the top-level group key "Zhejiang".
        assertEquals(listOf("Zhejiang"), MarkerRegion.nextGroups(listOf(stored), "").map { it.key })

        // The update is keyed by the stored localRevision, and an empty photos list removes the
        // photo saved earlier.
        val edited = repository().update(owner, stored.id, stored.localRevision, draft.copy(name = "Spring 2", photos = emptyList()))
        assertEquals("Spring 2", (edited as MarkerWriteResult.Success).marker.name)
        val reread = RealmMarkerLocalDataSource().findMarker(owner, stored.id)!!
        assertEquals("Spring 2", reread.name)
        assertTrue(reread.photos.isEmpty())

        repository().delete(owner, setOf(stored.id))
        // A fresh data source no longer finds the id, and the owner's list is empty.
        assertNull(RealmMarkerLocalDataSource().findMarker(owner, stored.id))
        assertTrue(repository().listMarkers(owner).isEmpty())
    }

    @Test
    fun invalidDraftIsNotStored() = runBlocking {
        // A name of only spaces is rejected as EMPTY_NAME, and the owner's list stays empty.
        val result = repository().saveMarker(owner, MarkerDraft(name = "  ", geometry = MarkerGeometry.Point(MarkerCoordinate(1.0, 2.0))))
        assertEquals(MarkerWriteResult.Invalid(MarkerValidationError.EMPTY_NAME), result)
        assertTrue(repository().listMarkers(owner).isEmpty())
    }
}
