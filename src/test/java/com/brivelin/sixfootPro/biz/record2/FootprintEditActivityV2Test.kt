/*
 * Opens FootprintEditActivityV2 through its start method with a cloud footprint, taking the launch
 * intent from a host activity, then presses save and reads the result the editor finishes with.
 * The result carries the position given to start under "p", false under "isLocalData", and the
 * footprint as JSON under "json". The first test edits the name and words; the second deletes the
 * picture first and checks that saving still returns the same footprint by id.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Editing a cloud footprint from the trip's footprint pager (FootprintGuideActivityV3's edit): the
 * editor opens on its name and words, and "save" hands the edited footprint back to the pager.
 */
@RunWith(RobolectricTestRunner::class)
class FootprintEditActivityV2Test {

    @Test
    fun savingHandsTheEditedFootprintBack() {
        // A text-type cloud footprint whose name and words should fill the two input fields.
        val detail = ResponseFootprintDetail().apply {
            id = 7
            title = "旧名"
            content = "旧描述"
            content_type = "txt"
            latitude = 30.25
            longitude = 120.5
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Position 3 must come back unchanged as "p" in the result.
        FootprintEditActivityV2.start(host, detail, 3)
        val controller = Robolectric.buildActivity(FootprintEditActivityV2::class.java, shadowOf(host).nextStartedActivity).setup()
        val editor = controller.get()
        val name = editor.findViewById<EditText>(R.id.et_name)!!
        val words = editor.findViewById<EditText>(R.id.et_desc)!!
        assertEquals("旧名", name.text.toString())
        assertEquals("旧描述", words.text.toString())

        name.setText("山顶")
        words.setText("看日出")
        // Saving finishes the editor with its result, which idling the main looper lets complete.
        editor.findViewById<android.view.View>(R.id.tv_save)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(editor.isFinishing)
        val result = shadowOf(editor).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(3, result.getIntExtra("p", -1))
        // The default here is true, so reading false means the editor put the extra in and set it
        // to false.
        assertFalse(result.getBooleanExtra("isLocalData", true))
        val edited = Gson().fromJson(result.getStringExtra("json"), ResponseFootprintDetail::class.java)
        // The id survives the JSON round trip unchanged; 7 is compared as a Long.
        assertEquals(7L, edited.id)
        assertEquals("山顶", edited.title)
        assertEquals("看日出", edited.content)
    }

    @Test
    fun savingACloudFootprintWithItsPictureDeletedHandsItBack() {
        // A picture-type footprint with a gallery URL, so the editor shows a picture that can be
        // deleted.
        val detail = ResponseFootprintDetail().apply {
            id = 8
            title = "山顶"
            content = "有图"
            content_type = "pic"
            gallery_url = "http://127.0.0.1:9/a.jpg"
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FootprintEditActivityV2.start(host, detail, 1)
        val editor = Robolectric.buildActivity(FootprintEditActivityV2::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // Delete the picture, then save straight away without touching the text.
        editor.findViewById<android.view.View>(R.id.iv_delete)!!.performClick()
        editor.findViewById<android.view.View>(R.id.tv_save)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val edited = Gson().fromJson(shadowOf(editor).resultIntent.getStringExtra("json"), ResponseFootprintDetail::class.java)
        // Even with its picture deleted, the footprint goes back with its own id.
        assertEquals(8L, edited.id)
    }
}
