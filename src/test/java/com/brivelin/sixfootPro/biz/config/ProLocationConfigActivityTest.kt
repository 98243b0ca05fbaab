package com.brivelin.sixfootPro.biz.config

import android.os.Looper
import android.widget.CheckBox
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The record screen's sidebar "定位方式" page: it opens on the stored location channel (GPS by default),
 * and picking the other one stores it, leaves exactly one box checked and asks for a restart.
 */
@RunWith(RobolectricTestRunner::class)
class ProLocationConfigActivityTest {

    @Test
    fun pickingTheOtherChannelStoresItAndKeepsOneBoxChecked() {
        val activity = Robolectric.buildActivity(ProLocationConfigActivity::class.java).setup().get()
        val gps = activity.findViewById<CheckBox>(R.id.cbxGPSSwitcher)!!
        val gd = activity.findViewById<CheckBox>(R.id.cbxGDSwitcher)!!
        // Nothing stored yet: channel 0 (GPS) is shown, and its box cannot be unchecked.
        assertTrue(gps.isChecked)
        assertFalse(gps.isClickable)
        assertFalse(gd.isChecked)

        gd.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, EasySharePreference.getPrefInstance(activity.applicationContext).getInt("location_channel", 0))
        assertTrue(gd.isChecked)
        assertFalse(gd.isClickable)
        assertFalse(gps.isChecked)
        assertTrue(gps.isClickable)
        assertEquals("设置成功，重启后生效。", ShadowToast.getTextOfLatestToast())

        // Reopened, the page shows the stored channel.
        val again = Robolectric.buildActivity(ProLocationConfigActivity::class.java).setup().get()
        assertTrue(again.findViewById<CheckBox>(R.id.cbxGDSwitcher)!!.isChecked)
        assertFalse(again.findViewById<CheckBox>(R.id.cbxGPSSwitcher)!!.isChecked)
    }
}
