/*
 * Drives FootprintGuideActivityV3 under Robolectric through its navigateForResult entry point, for
 * footprints read from the local Realm store and for a footprint handed in as a server response.
 * Each stored-track test writes a track row and one footprint row in one transaction, then
 * detaches the track with copyFromRealm so it can still be passed after the Realm is closed. A
 * bare host Activity calls navigateForResult, and the test takes the Intent Robolectric recorded
 * as next started. It then starts the guide from that Intent and idles the main looper, so work
 * the guide posted has run before any view is checked.
 */
package com.brivelin.v3.detail

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.biz.record2.waitFor
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Footprint guide V3: a stored track's footprint, opened the way the detail's footprint list and
 * the record map open it (navigateForResult with the local track), is shown in FootprintGuideActivityV3.
 */
@RunWith(RobolectricTestRunner::class)
class FootprintGuideActivityV3Test {

    /**
     * Checks two things: navigateForResult targets the guide class, and the stored footprint's
     * description ends up as text somewhere in the guide's view tree.
     */
    @Test
    fun aStoredTracksFootprintOpensInTheGuide() {
        // Fixed start time in milliseconds. The footprint sits 300,000 ms after it and the track
        // ends at 600,000 ms, so the footprint falls inside the track's time span.
        val start = 1_700_000_000_000L
        // use closes the Realm instance after the block. copyFromRealm returns an unmanaged copy,
        // so the returned track stays readable once the Realm is closed.
        val track = SixfootRealm.getInstance().getRealm().use { realm ->
            realm.executeTransaction { r ->
                r.copyToRealm(RMTrackTable().apply { trackId = 7801L; name = "灵山古道"; sportType = "hiking"
                    distance = 1200f; startTime = start; endTime = start + 600_000L })
                r.copyToRealm(RMFootprintTable().apply { id = 780101; trackId = 7801L; kind = 3; time = start + 300_000L
                    latitude = 39.995; longitude = 116.19; description = "山顶休息" })
            }
            // findFirst()!! fails the test at once if the track row was not written.
            realm.copyFromRealm(realm.where(RMTrackTable::class.java).equalTo("trackId", 7801L).findFirst()!!)
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The arguments after the host are request code 0, two true flags, no cloud footprint
        // list, the track id and the detached track. The cloud test below passes false, false, a
        // list and null in the same places.
        FootprintGuideActivityV3.navigateForResult(host, 0, true, true, null, 7801L, track)
        // Robolectric does not launch the Activity itself. The shadow only records the Intent,
        // which the test checks and then starts on its own.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FootprintGuideActivityV3::class.java.name, intent.component!!.className)
        val guide = Screens.start(intent)
        // Runs everything the guide posted to the main looper during start-up before the text
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        // The view-text list is also the assertion message, so a failure prints what was actually
        // on screen.
        assertTrue(Screens.texts(guide.window.decorView).toString(), Screens.texts(guide.window.decorView).contains("山顶休息"))
    }

    /**
     * A permission result that comes after the screen was recreated (e.g. a rotation while the system
     * asked) goes to the page on screen, not to a fresh page instance that was never attached.
     */
    @Test
    fun aPermissionResultAfterRecreationReachesTheShownPage() {
        val start = 1_700_000_000_000L
        val track = SixfootRealm.getInstance().getRealm().use { realm ->
            realm.executeTransaction { r ->
                r.copyToRealm(RMTrackTable().apply { trackId = 7802L; name = "香山"; sportType = "hiking"
                    distance = 900f; startTime = start; endTime = start + 600_000L })
                r.copyToRealm(RMFootprintTable().apply { id = 780201; trackId = 7802L; kind = 3; time = start + 300_000L
                    latitude = 39.99; longitude = 116.18; description = "鬼见愁" })
            }
            realm.copyFromRealm(realm.where(RMTrackTable::class.java).equalTo("trackId", 7802L).findFirst()!!)
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FootprintGuideActivityV3.navigateForResult(host, 0, true, true, null, 7802L, track)
        // Built with a controller instead of Screens.start so that the same screen can be
        // recreated. setup drives it through create, start and resume.
        val controller = Robolectric.buildActivity(FootprintGuideActivityV3::class.java, shadowOf(host).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate tears the Activity down and builds a new instance from saved state, as a
        // rotation would. controller.get() after this returns that new instance.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val guide = controller.get()

        // Delivers a denied storage-permission result with request code 123 to the recreated
        // instance. The check that follows is that this instance still shows the footprint text
        // afterwards.
        guide.onRequestPermissionsResult(123, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Screens.texts(guide.window.decorView).toString(), Screens.texts(guide.window.decorView).contains("鬼见愁"))
    }

    /** A stored track's audio footprint: the guide's play button plays the recording. */
    @Test
    fun playOnAnAudioFootprintPlaysIt() {
        val start = 1_700_000_000_000L
        // A temp file of 64 zero bytes whose path becomes the footprint's localFilePath. The test
        // only reads the button icon afterwards, never the file's content.
        val audio = File.createTempFile("note", ".m4a").apply { writeBytes(ByteArray(64)) }
        val track = SixfootRealm.getInstance().getRealm().use { realm ->
            realm.executeTransaction { r ->
                r.copyToRealm(RMTrackTable().apply { trackId = 7803L; name = "妙峰山"; sportType = "hiking"
                    distance = 800f; startTime = start; endTime = start + 600_000L })
                r.copyToRealm(RMFootprintTable().apply { id = 780301; trackId = 7803L; kind = 2; time = start + 300_000L
                    latitude = 40.06; longitude = 116.0; localFilePath = audio.path })
            }
            realm.copyFromRealm(realm.where(RMTrackTable::class.java).equalTo("trackId", 7803L).findFirst()!!)
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FootprintGuideActivityV3.navigateForResult(host, 0, true, true, null, 7803L, track)
        val guide = Screens.start(shadowOf(host).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        // !! fails the test if the guide's layout has no ibPlayAudio button.
        val play = guide.findViewById<ImageButton>(R.id.ibPlayAudio)!!
        play.performClick()
        // createdFromResId names the resource the button's drawable was built from. A pause icon
        // after the click is the sign that playback started.
        assertEquals(R.drawable.icon_pause, shadowOf(play.drawable).createdFromResId)
    }

    /**
     * A server footprint with only id, title and gallery_url set, opened with both flags false, a
     * one-element list and no local track.
     */
    @Test
    fun aCloudFootprintWithoutATypeIsSavedAsItsPicture() {
        val picture = File.createTempFile("summit", ".png")
        // Writes a real 8x8 PNG, so the guide has a decodable picture behind a file Uri.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The server sends no content_type for this footprint; the guide shows it as a picture.
        val footprint = ResponseFootprintDetail().apply { id = 780201; title = "垭口"; gallery_url = Uri.fromFile(picture).toString() }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FootprintGuideActivityV3.navigateForResult(host, 0, false, false, listOf(footprint), 7802L, null)
        val guide = Screens.start(shadowOf(host).nextStartedActivity)
        // Polls until the progress bar, resolved from the ads module's R, is gone. The save is
        // only tried once the picture has loaded.
        waitFor("the picture") { guide.findViewById<ProgressBar>(com.velneria.ads.R.id.progressBar)?.visibility == View.GONE }
        // clickMenuItem goes through the Activity's options-menu handling, just as a tap on the
        // save item would.
        shadowOf(guide).clickMenuItem(R.id.action_save)
        // Saving completes later, so the test polls for the latest toast to begin with the
        // saved-to-album text.
        waitFor("the save") { ShadowToast.getTextOfLatestToast()?.startsWith("已保存至系统相册") == true }
        // The toast ends with the saved file's name. That name ends in .jpg even though the source
        // file is a PNG.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(".jpg"))
    }
}
