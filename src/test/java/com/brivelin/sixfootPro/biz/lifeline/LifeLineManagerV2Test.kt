package com.brivelin.sixfootPro.biz.lifeline

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.sixfoot.server.SixfootServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The safety lifeline the record screen keeps for a recording: opening it creates the user's group
 * ("group<user id>") on the server with the lifeline settings, and the user joins it.
 */
@RunWith(RobolectricTestRunner::class)
class LifeLineManagerV2Test {
    companion object {
        private lateinit var server: SixfootServer

        /** Before the app starts, so its base URLs point at the stand-in server. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun openingTheLifelineCreatesTheUsersGroupAndJoinsIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val store = server.store
        // Signed in as a server user (the app keeps the session the login gave).
        val (user, session) = synchronized(store) { store.createUser("walker").let { it to store.newSession(it) } }
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply {
            user_id = user.id
            nickname = "walker"
            session_id = session
            is_bound_phone_number = true
        })

        // As at the app's start (init takes the application context and the stored settings).
        LifeLineManagerV2.obtain().init(app)
        var groupId: String? = null
        var failure: Throwable? = null
        LifeLineManagerV2.obtain().initLifeLineGroup({ groupId = it }, { failure = it })
        val end = System.currentTimeMillis() + 10_000
        while (groupId == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(null, failure)
        assertEquals("group${user.id}", groupId)
        val group = synchronized(store) { store.lifelineGroups["group${user.id}"] }
        assertNotNull(group)
        assertEquals(user.id.toString(), group!!.settings.get("user_id").asString)
        assertTrue(user.id in group.members.keys)
    }
}
