package com.brivelin.sixfootPro.biz.record.presenter

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.utils.LifeLineManager
import com.brivelin.sixfootPro.biz.record.presenter.impl.RecordPresenterImpl
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Lifeline and VIP rule: the lifeline of a recording is a VIP service. With the lifeline switched on, a user who is not VIP
 * (the pay stand-in never pays) starts a recording: no lifeline is opened, nothing is sent, no upload mark is set.
 */
@RunWith(RobolectricTestRunner::class)
class LifelineVipGateTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    private val view = object : RecordInterface.View {
        override fun showImportPrompt(count: Int, lastTime: Long) = Unit
        override fun setCurrentIndex(currentIndex: Int) = Unit
        override fun showEmpty() = Unit
        override fun showLoading() = Unit
        override fun hideLoading() = Unit
    }

    @Test
    fun aRecordingOfAUserWithoutVipOpensNoLifeline() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        LifeLineManager.getInstance().setEnabled(true)

        // RecordMainActivity, once the recording has started.
        RecordPresenterImpl(SixfootRealm.getInstance().realm, view).startLifeLine()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(ShadowToast.showedToast("生命线记录已开启"))
        assertEquals(0L, EasySharePreference.getLifeLineLastTime(app))
        assertTrue(synchronized(server.store) { server.store.lifelines.values.none { it.ownerId == user.id } })
    }
}
