package com.brivelin.sixfoot.equipment

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.equipment.ui.EquipmentOAuthActivity
import com.brivelin.sixfoot.equipment.ui.LinkingDevicesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The watch-link page the record screen's equipment button opens: a COROS watch not yet linked shows
 * as not connected, offers "授权连接", and explains that one COROS account syncs to one account only;
 * "授权连接" opens the vendor's authorization page.
 */
@RunWith(RobolectricTestRunner::class)
class LinkingDevicesActivityTest {

    @Test
    fun anUnlinkedWatchOffersAuthorization() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val coros = EquipmentItem.presetList.first { it.id == "coros" }
        val activity = Robolectric.buildActivity(
            LinkingDevicesActivity::class.java,
            LinkingDevicesActivity.createIntent(app, coros)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(coros.name, activity.findViewById<TextView>(R.id.tvDeviceName)!!.text.toString())
        assertEquals("未连接", activity.findViewById<TextView>(R.id.tvStatus)!!.text.toString())
        assertEquals("授权连接", activity.findViewById<Button>(R.id.btnAction)!!.text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tv_desc_connect_device)!!.text.contains("COROS"))

        // "授权连接" opens the vendor's authorization page in a WebView.
        activity.findViewById<Button>(R.id.btnAction)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val auth = shadowOf(app).nextStartedActivity
        assertEquals(EquipmentOAuthActivity::class.java.name, auth.component?.className)
        val page = Robolectric.buildActivity(EquipmentOAuthActivity::class.java, auth).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(coros.authUrl, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
