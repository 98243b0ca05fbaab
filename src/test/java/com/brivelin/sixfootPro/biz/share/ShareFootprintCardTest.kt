/*
 * Runs the footprint share flow end to end. The test writes a small PNG as the footprint's photo,
 * signs in a user, and stores a local RMTrackTable row whose webTrackId matches the footprint's
 * trip_id. It then starts the crop screen with that footprint. The Intent the crop screen starts
 * is fed straight into the share screen. The checks cover the handed-over capture file, the card's
 * text fields, and the file count in the picture folder.
 */
package com.brivelin.sixfootPro.biz.share

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import android.widget.TextView
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.obverio.maps.applib.utils.FilePathUtils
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
 * Footprint card: the crop screen captures the framed picture and hands the footprint on to
 * the share screen with that capture as its image; the share screen fills the card from the
 * footprint and its local trip, and its toolbar's 保存 saves the picture.
 */
@RunWith(RobolectricTestRunner::class)
class ShareFootprintCardTest {

    /**
     * Drains the main looper, tests the condition, and sleeps 50 ms in real time between tries.
     * This gives results arriving from other threads a chance to post. It gives up with an
     * AssertionError after ten seconds.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    @Test
    fun croppedFootprintIsSharedAndSaved() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Storage permissions are granted up front so neither screen stops to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The footprint's photo, as a file on the device.
        val photo = File(app.cacheDir, "footprint.png")
        // Writes a 64 by 48 bitmap as PNG. PNG is lossless, so the quality argument of 100 has no
        // effect.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 7; nickname = "walker" })
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                // Rows for web track 77 left by earlier runs are removed so the share screen finds
                // only this one.
                it.where(RMTrackTable::class.java).equalTo("webTrackId", 77L).findAll().deleteAllFromRealm()
                // The new primary key is the current maximum plus one, so an empty table gives id
                // 1.
                val max = it.where(RMTrackTable::class.java).max("trackId")?.toLong() ?: 0L
                it.createObject(RMTrackTable::class.java, max + 1).apply {
                    webTrackId = 77; name = "灵山古道"; distance = 5200f; duration = 3600
                    thumbnailMap = photo.readBytes()
                }
            }
        }
        val footprint = ResponseFootprintDetail().apply {
            // trip_id 77 ties the footprint to the Realm row above. gallery_url points at the
            // photo file.
            id = 5; title = "山顶"; content_type = "pic"; gallery_url = photo.absolutePath; trip_id = 77
            elevation = 1200.0
        }

        val crop = Robolectric.buildActivity(ShareFootprintCropActivity::class.java,
            ShareFootprintCropActivity.createIntent(app, footprint)).setup().get()
        crop.findViewById<View>(R.id.btnChose)!!.performClick()
        var next: Intent? = null
        // The lambda stores each polled Intent in next and stops once one has been started.
        waitFor("the share screen") { next = shadowOf(crop).nextStartedActivity; next != null }

        assertEquals(ShareFootprintActivity::class.java.name, next!!.component!!.className)
        val handed = next!!.getSerializableExtra("footprint") as ResponseFootprintDetail
        val capture = File(FilePathUtils.getTempDir(), "crop.jpg")
        // The handed footprint's gallery_url must now name crop.jpg in the temp directory, and a
        // non-zero length shows the capture was written.
        assertEquals(capture.absolutePath, handed.gallery_url)
        assertEquals(5L, handed.id)
        assertTrue(capture.length() > 0)

        // The share screen shows the card of the footprint on its local trip.
        val share = Robolectric.buildActivity(ShareFootprintActivity::class.java, next).setup().get()
        assertEquals("山顶", share.findViewById<TextView>(R.id.tvCard1Name)!!.text.toString())
        val description = share.findViewById<TextView>(R.id.tvCard1Description)!!.text.toString()
        // Built from the signed-in nickname walker, the local track's name, and the trip id 77.
        assertEquals("来自 walker 的《灵山古道》\n六只脚线路编号77", description)
        // An elevation of 1200.0 is expected as 1200米, without a decimal part.
        assertEquals("1200米", share.findViewById<TextView>(R.id.tvM3Elevation)!!.text.toString())
        // The distance is compared to TrackDataFormater's own output for 5200, not to a fixed
        // string.
        assertEquals(TrackDataFormater.formatDistanceWithUnit(5200f), share.findViewById<TextView>(R.id.tvM1Distance)!!.text.toString())

        // The toolbar's 保存 writes the shown picture into the phone's picture folder.
        val pictures = File(FilePathUtils.getPictureDir(share))
        // list() returns null when the folder does not exist yet, which counts as zero files.
        val before = pictures.list()?.size ?: 0
        Screens.tap(share, "保存")
        waitFor("the saved picture") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // Exactly one new file in the picture folder shows the save wrote one picture.
        assertEquals(before + 1, pictures.list()!!.size)
    }
}
