/*
 * Runs SelectTrackActivity in the overlay scene against the Realm store. A track owned by the
 * signed-in user is written, the screen lists it, and the test ticks it and confirms; it then
 * checks the result intent and the RMReferenceTrackTable row. The second test calls
 * RecordTrackOverlayRepository.addReferenceTrack directly on a track whose reference row is
 * hidden, and checks that the one row is shown again rather than duplicated.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.waitFor
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The record screen's "add track" opens SelectTrackActivity (request 9001, scene OVERLAY);
 * the user ticks one of their tracks and confirms; the track becomes a shown reference track and
 * its id goes back to the record screen.
 */
@RunWith(RobolectricTestRunner::class)
class SelectTrackActivityTest {

    /**
     * Depth-first search for the first TextView whose text equals text exactly.
     */
    private fun find(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** "My tracks" lists the signed-in user's tracks; sign in our own user (earlier test classes leave theirs). */
    @Before
    fun signIn() {
        // Runs before each test, so user OWNER owns the tracks the list shows.
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = OWNER; nickname = "walker" })
    }

    @Test
    fun aTickedTrackIsShownOnTheRecordMap() {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            // creatorId is set to OWNER so the track belongs to the signed-in user.
            it.createObject(RMTrackTable::class.java, 31L).apply { name = "灵山古道"; startTime = 1000L; creatorId = OWNER }
        }
        realm.close()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, SelectTrackActivity::class.java)
            .putExtra(SelectTrackActivity.EXTRA_SCENE, SelectTrackScene.OVERLAY.name)
        val screen = Screens.start(intent) as SelectTrackActivity

        waitFor("my track listed") { find(screen.window.decorView, "灵山古道") != null }
        (find(screen.window.decorView, "灵山古道")!!.parent.parent as View).performClick()
        // The confirm label counts the ticked tracks, so one tick gives 确定(1).
        Screens.tap(screen, "确定(1)")

        waitFor("the screen to finish") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The -1 default makes a missing extra fail the check.
        assertEquals(31L, shadowOf(screen).resultIntent.getLongExtra(SelectTrackActivity.EXTRA_RESULT_TRACK_ID, -1L))
        val check = SixfootRealm.getInstance().realm
        val ref = check.where(RMReferenceTrackTable::class.java).equalTo("trackId", 31L).findFirst()
        assertTrue(ref != null && ref.isShow)
        check.close()
    }

    @Test
    fun aHiddenOverlayTrackPickedAgainIsShownOnceMore() {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            it.createObject(RMTrackTable::class.java, 32L).apply { name = "北灵山"; startTime = 2000L }
            it.createObject(RMReferenceTrackTable::class.java).apply { trackId = 32; setIsShow(false) }
        }
        realm.close()

        // Returns true even though a reference row for this track already exists.
        assertTrue(com.brivelin.sixfootPro.biz.record2.RecordTrackOverlayRepository.addReferenceTrack(32L, true))

        val check = SixfootRealm.getInstance().realm
        val refs = check.where(RMReferenceTrackTable::class.java).equalTo("trackId", 32L).findAll()
        // One row, now shown: the hidden row is reused, not joined by a second one.
        assertEquals(1, refs.size)
        assertTrue(refs.first()!!.isShow)
        check.close()
    }

    private companion object {
        const val OWNER = 31031L
    }
}
