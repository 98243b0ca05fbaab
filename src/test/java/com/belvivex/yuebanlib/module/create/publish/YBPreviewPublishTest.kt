package com.belvivex.yuebanlib.module.create.publish

import android.app.Activity
import android.os.Parcel
import android.widget.TextView
import com.belvivex.yuebanlib.base.YBApiservice
import com.belvivex.yuebanlib.model.YBCreateResult
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.server.SixfootServer
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editor's 预览 creates the outing as a preview (api/v3/huodong/create/ with preview 1), which Mine's
 * 约伴 list leaves out; 约伴预览's 发布 (api/v3/huodong/{id}/publish/) publishes it: the result page opens and the
 * list has it.
 */
@RunWith(RobolectricTestRunner::class)
class YBPreviewPublishTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun publishingThePreviewPutsItInTheList() {
        LegacyScreenSupport.signIn(server.store, "walker")
        val api = SixfootFactory.getService(YBApiservice::class.java)
        val begin = server.store.now() / 1000 + 86400
        val id = api.publish(hashMapOf("title" to "周末爬香山", "begin_time" to "$begin", "end_time" to "${begin + 3600}", "preview" to "1"))
            .blockingFirst().data.id
        fun listed() = api.getMyYB(0, 10).blockingFirst().data.any { it.id == id }
        assertFalse(listed())

        val parcel = Parcel.obtain().apply { writeInt(id); writeTypedList(emptyList<Any>() as List<Nothing>); setDataPosition(0) }
        val created = YBCreateResult.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        YBPreviewActivity.launch(caller, created)
        val preview = Screens.start(shadowOf(caller.application).nextStartedActivity)
        LegacyScreenSupport.waitFor("the preview") { preview.findViewById<TextView>(R.id.tv_title)!!.text.toString() == "周末爬香山" }
        Screens.tap(preview, "tv_publish")
        LegacyScreenSupport.waitFor("the result page") {
            shadowOf(preview.application).peekNextStartedActivity()?.component?.className == YBResultActivity::class.java.name
        }
        // The app's client takes a cached answer up to a second old: the list is asked again until then.
        LegacyScreenSupport.waitFor("the list with it") { listed() }
    }
}
