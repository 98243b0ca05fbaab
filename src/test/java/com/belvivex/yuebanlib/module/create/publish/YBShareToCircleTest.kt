/*
 * Runs the share-to-circle flow in Robolectric against the in-process SixfootServer. It seeds a
 * post and a circle the signed-in user belongs to, builds a YBCreateResult from a hand-written
 * Parcel, starts the result page from a bare Activity, and then follows each screen the taps
 * start. The test edits and reads the server's store only inside synchronized(store). waitFor
 * polls until the app's asynchronous requests show their effect on the screen or in the store.
 */
package com.belvivex.yuebanlib.module.create.publish

import android.app.Activity
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvivex.circlelib.MyCircleHomeActivity
import com.belvivex.circlelib.module.detail.CircleDetailNewActivity
import com.belvivex.yuebanlib.model.YBCreateResult
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.CircleRoutes
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TravelRoutes
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The yueban just published is shared into a circle: 分享到圈子 on the result page opens the circle
 * home in share mode (the id kept under yb_share_id), tapping one of the user's circles files the post
 * in that circle on the server (data_type 2) and opens the circle's page.
 */
@RunWith(RobolectricTestRunner::class)
class YBShareToCircleTest {
    /**
     * One server for the whole class, started once before any test runs; the test reaches its data
     * through server.store.
     */
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    /**
     * Depth-first, parent before children: returns the first TextView whose text equals text
     * exactly, or null when none does.
     */
    private fun textView(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) textView(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun thePublishedPostIsFiledInTheCircleTheUserPicks() {
        val store = server.store
        val me = LegacyScreenSupport.signIn(store, "walker")
        // The post and the circle are built under the store's lock, the same lock the check at the
        // end holds when it reads the circle's targets.
        val (post, circle) = synchronized(store) {
            val post = TravelRoutes.data(store).newTravel(me.id).apply { title = "周末爬香山" }
            // The circle is owned by another user, and the signed-in user only holds a MEMBER
            // entry in it.
            val circle = CircleRoutes.data(store).newCircle(store.createUser("领队老王").id, store.now()).apply {
                name = "西山徒步圈"
                members[me.id] = CircleRoutes.MEMBER
            }
            post to circle
        }
        // The publish step's answer: the new post's id (no circles suggested).
        val parcel = Parcel.obtain().apply { writeInt(post.id.toInt()); writeTypedList(emptyList<Any>() as List<Nothing>); setDataPosition(0) }
        // The parcel was written in the order CREATOR reads it (an int id, then an empty typed
        // list) and rewound to position 0, so this reads from the start.
        val created = YBCreateResult.CREATOR.createFromParcel(parcel)
        // The parcel is returned to the pool only after createFromParcel has read it.
        parcel.recycle()

        // The bare Activity only serves as the caller: launch queues the intent on the
        // application's shadow, and Screens.start turns nextStartedActivity into the real screen.
        val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        YBResultActivity.launch(caller, created)
        val result = Screens.start(shadowOf(caller.application).nextStartedActivity)
        Screens.tap(result, "share_circle")
        val home = Screens.followStarted(result)
        assertEquals(MyCircleHomeActivity::class.java, home.javaClass)

        LegacyScreenSupport.waitFor("the user's circle") { textView(home.window.decorView, "西山徒步圈") != null }
        var row: View = textView(home.window.decorView, "西山徒步圈")!!
        // Climbs from the name's label to the row view that is a direct child of the RecyclerView,
        // so the click lands on the whole row.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        LegacyScreenSupport.waitFor("the post filed in the circle") {
            synchronized(store) { circle.targets.any { it.dataType == 2 && it.objectId == post.id } }
        }
        LegacyScreenSupport.waitFor("the circle's page") {
            // peek leaves the started intent queued rather than consuming it.
            shadowOf(home.application).peekNextStartedActivity()?.component?.className == CircleDetailNewActivity::class.java.name
        }
    }
}
