package com.brivelin.sixfootPro.biz.ref

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * "add a reference track": the user opens "我的轨迹", taps one of their recorded tracks; it
 * becomes a shown reference track (to follow on the record map) and the screen closes with
 * RESULT_OK.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.ui.InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class AddReferenceActivityTest {

    private var lastScreen: Activity? = null

    private fun owner(activity: Activity): ViewRootForTest {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    private fun root(activity: Activity): SemanticsNode {
        lastScreen = activity
        return owner(activity).semanticsOwner.unmergedRootSemanticsNode
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun clickable(node: SemanticsNode, text: String): SemanticsNode? {
        node.children.forEach { c -> clickable(c, text)?.let { return it } }
        return node.takeIf { SemanticsActions.OnClick in it.config && text in texts(it) }
    }

    private fun click(activity: Activity, text: String) {
        clickable(root(activity), text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets frames and background work run (the main clock moves on, the screen is laid out) until [done]. */
    private fun settle(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            lastScreen?.let { owner(it).measureAndLayoutForTest() }
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * A signed-in user (the app has loaded the user before this screen opens). Track rows other test
     * classes left in the shared Realm without a sport type (the app's tracks carry one) are removed:
     * one such row fails the whole "我的轨迹" load (SportType.fromTag), which is what timed this test out
     * in the full run.
     */
    @Before
    fun signIn() {
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 8801; nickname = "walker" })
        SixfootRealm.getInstance().realm.use { r -> r.executeTransaction { it.where(RMTrackTable::class.java).isNull("sportType").findAll().deleteAllFromRealm() } }
    }

    @After
    fun removeRows() {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            it.where(RMReferenceTrackTable::class.java).equalTo("trackId", 7351L).findAll().deleteAllFromRealm()
            it.where(RMTrackTable::class.java).equalTo("trackId", 7351L).findAll().deleteAllFromRealm()
        }
        realm.close()
    }

    @Test
    fun aTappedRecordedTrackBecomesAReferenceTrack() {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            it.createObject(RMTrackTable::class.java, 7351L).apply { name = "北灵山环线"; startTime = System.currentTimeMillis(); distance = 9000f; sportType = "hiking" }
        }
        realm.close()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val screen = Screens.start(Intent(app, AddReferenceActivity::class.java))

        click(screen, "我的轨迹")
        settle("my track listed") { "北灵山环线" in texts(root(screen)) }
        click(screen, "北灵山环线")

        settle("the screen to close") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val check = SixfootRealm.getInstance().realm
        val ref = check.where(RMReferenceTrackTable::class.java).equalTo("trackId", 7351L).findFirst()
        assertTrue(ref != null && ref.isShow)
        check.close()
    }
}
