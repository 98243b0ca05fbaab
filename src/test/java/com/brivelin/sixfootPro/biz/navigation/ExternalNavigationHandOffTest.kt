/*
 * Tests the external navigation dialog in a bare activity whose package manager reports only the
 * AMap package as installed. The test shows the dialog twice, once for each map app's row, because
 * a click on a row closes the dialog. Clicking the installed app's row starts its route-planning
 * URI with the destination; clicking the row of the app not installed starts its app-store page.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivelin.sixfoot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Hand-off to external navigation apps: "navigate to" lists AMap and Baidu; an installed app
 * gets the destination (route planning with its GCJ-02 coordinates and name), one that is not
 * installed shows "install" and opens its app-store page.
 */
@RunWith(RobolectricTestRunner::class)
class ExternalNavigationHandOffTest {

    /**
     * Fails unless the latest dialog is showing, then returns the layout that holds one row for
     * each map app.
     */
    private fun mapRows(): LinearLayout {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog.findViewById<LinearLayout>(R.id.llMapRows)!!
    }

    @Test
    fun theDestinationGoesToAnInstalledMapAppAndAMissingOneIsOfferedForInstall() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Registering this package makes AMap count as installed; Baidu is not registered and
        // stays missing.
        shadowOf(screen.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.autonavi.minimap"
            applicationInfo = ApplicationInfo().apply { packageName = "com.autonavi.minimap" }
        })
        shadowOf(screen.packageManager).setApplicationIcon("com.autonavi.minimap", ColorDrawable(Color.BLUE))

        // Shows the dialog with 39.9087 and 116.3975 and the name 灵山; the assertions below expect
        // 39.9087 in dlat and 116.3975 in dlon, unchanged.
        NavigationExternalNavigateDialog.showNavigationDialog(screen, 39.9087, 116.3975, "灵山")
        // Row 0 is AMap and row 1 is Baidu; the assertions below depend on this order.
        val amapRow = mapRows().getChildAt(0)
        assertEquals("高德地图", amapRow.findViewById<TextView>(R.id.tvMapName)!!.text.toString())
        assertTrue(amapRow.findViewById<View>(R.id.tvInstallHint)!!.visibility != View.VISIBLE)
        amapRow.performClick()
        // A click on the row closes the dialog before it hands off.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val toAmap = shadowOf(screen).nextStartedActivity
        // The intent is aimed at the AMap package itself, so no other app can take it.
        assertEquals("com.autonavi.minimap", toAmap.`package`)
        val uri = toAmap.data.toString()
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && "dlat=39.9087" in uri && "dlon=116.3975" in uri)
        // getQueryParameter decodes the name, so it must come back exactly as it was passed.
        assertEquals("灵山", toAmap.data!!.getQueryParameter("dname"))

        // The first click closed the dialog, so it is shown again to reach the Baidu row.
        NavigationExternalNavigateDialog.showNavigationDialog(screen, 39.9087, 116.3975, "灵山")
        val baiduRow = mapRows().getChildAt(1)
        assertEquals("百度地图", baiduRow.findViewById<TextView>(R.id.tvMapName)!!.text.toString())
        assertEquals(View.VISIBLE, baiduRow.findViewById<View>(R.id.tvInstallHint)!!.visibility)
        baiduRow.performClick()
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(screen).nextStartedActivity.data.toString())
    }
}
