package com.brivelin.sixfootPro.biz.record2.marker

import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rule the record screen's footprint organising rests on (FootprintMarkerRepository.loadTrackPhotos):
 * the track's photo footprints are listed in time order, and only a photo taken near the track (within
 * 5 minutes of its nearest point and close to it) counts as matched; text footprints are not listed.
 */
@RunWith(RobolectricTestRunner::class)
class FootprintMarkerRepositoryTest {

    @Test
    fun photosOfTheTrackAreListedAndOnlyThoseNearItMatch() {
        val trackId = 881_001L
        val start = 1_700_000_000_000L
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction { r ->
            for (i in 0 until 5) {
                r.copyToRealm(RMGpsPointTable().apply {
                    this.trackId = trackId
                    time = start + i * 60_000L
                    latitude = 39.9 + i * 0.0001
                    longitude = 116.4
                })
            }
            fun footprint(id: Long, kind: Byte, time: Long, lat: Double, lng: Double) =
                r.copyToRealmOrUpdate(RMFootprintTable().apply {
                    this.id = id
                    this.trackId = trackId
                    this.kind = kind
                    this.time = time
                    latitude = lat
                    longitude = lng
                    localFilePath = "file:///sdcard/sixfoot/$id.jpg"
                })
            // On the track, two minutes in.
            footprint(881_101L, 0, start + 120_000L, 39.9002, 116.4)
            // Same time, but some 10 km away.
            footprint(881_102L, 0, start + 60_000L, 40.0, 116.5)
            // A text footprint is no photo.
            footprint(881_103L, 3, start + 30_000L, 39.9, 116.4)
        }

        val photos = runBlocking { FootprintMarkerRepository().loadTrackPhotos(trackId) }

        assertEquals(listOf(881_102L, 881_101L), photos.map { it.id })
        assertEquals(listOf(false, true), photos.map { it.hasReliableTrackMatch })
        assertEquals("/sdcard/sixfoot/881101.jpg", photos[1].localPath)
    }
}
