/*
 * Runs the share flow on the detail screen of a stored track with 4 points. It taps 分享 and waits
 * until the poster geometry exists and every template slot has its card. It then selects 神秘, saves
 * to the album and checks the MediaStore insert. Next it opens the template editor for a result,
 * picks 训练营 there and hands the editor's result back to the detail screen. The order matters: the
 * editor is opened only after the export flag clears.
 */
package com.brivelin.v3.share.track

import android.app.Activity
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.TripDetailActivityV3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From a stored track's detail, 分享 opens the poster sheet; a template is picked, the poster saved to the album, the editor's choice comes back. */
@RunWith(RobolectricTestRunner::class)
class ShareTrackPosterSheetTest {

    @Test
    fun posterIsPickedSavedToTheAlbumAndEditedInTheTemplateEditor() {
        val trackId = 78451L
        SixfootRealm.getInstance().getRealm().executeTransaction { r ->
            r.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId); setName("龙井茶园"); setSportType("hiking"); setDistance(2400f)
                setStartTime(1_700_000_000_000L); setEndTime(1_700_001_800_000L)
            })
            for (i in 0 until 4) {
                r.copyToRealm(RMGpsPointTable().apply {
                    setTrackId(trackId); setTime(1_700_000_000_000L + i * 300_000L)
                    // Latitude climbs 0.004 degrees per point while i % 2 alternates the longitude
                    // between 120.12 and 120.123, five minutes apart.
                    setLatitude(30.22 + i * 0.004); setLongitude(120.12 + (i % 2) * 0.003); setAltitude(50.0 + i)
                })
            }
        }
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, trackId, true)
        val screen = Screens.start(shadowOf(list).nextStartedActivity) as TripDetailActivityV3

        Screens.tap(screen, "分享")
        // The cast throws if the tap has not already added the sheet under its TAG.
        val sheet = screen.supportFragmentManager.findFragmentByTag(ShareTrackBottomSheetFragment.TAG) as ShareTrackBottomSheetFragment
        // Both must hold: the view model's poster geometry and a card view in every slot of the
        // sheet.
        waitFor("the poster cards") { screen.viewModel.posterUiState.value.geometry != null && sheet.slots.values.all { it.cardView != null } }
        // The texts are read from the latest dialog's decor view because a bottom sheet lives in
        // its own dialog window.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("雅白", "神秘", "龙井茶园")))

        Screens.tap(screen, "神秘")
        // Tapping 神秘 selects template id 2.
        assertEquals(2, screen.viewModel.posterUiState.value.selectedTemplateId)

        // The shadow content resolver records inserts, so saving to the album shows up as an
        // insert into EXTERNAL_CONTENT_URI.
        val resolver = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver)
        Screens.tap(screen, "保存到相册")
        waitFor("the poster in the album") {
            resolver.insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        }
        // The last matching insert is checked so that any earlier image insert cannot satisfy the
        // file name check.
        val saved = resolver.insertStatements.last { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        assertTrue(saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("hikeshot_poster_"))
        waitFor("the sheet ready again") { !sheet.isExporting }

        // The template editor: 训练营 picked there comes back into the detail's poster and the sheet reopens.
        Screens.tap(screen, "编辑模板")
        // The editor was started for a result; the request keeps the intent needed to deliver the
        // answer back.
        val request = shadowOf(screen).nextStartedActivityForResult
        val editor = Screens.start(request.intent) as ShareTrackTemplateEditActivity
        Screens.tap(editor, "训练营")
        Screens.tap(editor, "完成")
        val result = shadowOf(editor)
        assertTrue(editor.isFinishing)
        // Hands the finished editor's result code and intent back to the detail screen, as the
        // system would when the editor closes.
        shadowOf(screen).receiveResult(request.intent, result.resultCode, result.resultIntent)
        // Idling runs any work the detail screen posted while handling the result, before the
        // state is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // 训练营 in the editor maps to template id 3.
        assertEquals(3, screen.viewModel.posterUiState.value.selectedTemplateId)
        assertTrue(screen.supportFragmentManager.findFragmentByTag(ShareTrackBottomSheetFragment.TAG) != null)
    }
}
