/*
 * Checks the export options sheet: a test host activity records each format the sheet reports, and
 * open shows the sheet and runs its pending work. Each tap is followed by idling the main looper,
 * so the sheet's dismiss and the host callback have run before the checks.
 */
package com.brivelin.v3.detail

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Export from the record screen / track detail: the sheet hands the chosen format to its host. */
@RunWith(RobolectricTestRunner::class)
class ExportTrackOptionsDialogTest {

    /**
     * Receives the chosen format through the dialog's Host interface and keeps every format in
     * order.
     */
    class HostActivity : FragmentActivity(), ExportTrackOptionsDialog.Host {
        val chosen = mutableListOf<ExportTrackOptionsDialog.Format>()
        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate, so the sheet's Material views find a MaterialComponents
            // theme.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
        override fun onExportFormatSelected(format: ExportTrackOptionsDialog.Format) { chosen += format }
    }

    /**
     * kmzEnabled is set before show, so the sheet is built with it; executePendingTransactions
     * adds the fragment now, and idling runs work it posted.
     */
    private fun open(host: HostActivity, kmz: Boolean): ExportTrackOptionsDialog {
        val dialog = ExportTrackOptionsDialog().apply { kmzEnabled = kmz }
        dialog.show(host.supportFragmentManager, "ExportTrackOptionsDialog")
        host.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun tappingAFormatClosesTheSheetAndExportsThatFormat() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val dialog = open(host, kmz = false)
        val root = dialog.requireView()
        // With KMZ off, its row is hidden.
        assertEquals(android.view.View.GONE, root.findViewById<android.view.View>(com.brivelin.sixfoot.R.id.itemKmz)!!.visibility)

        root.findViewById<android.view.View>(com.brivelin.sixfoot.R.id.itemKmlPath)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ExportTrackOptionsDialog.Format.KML_PATH), host.chosen)
        // After a tap, no fragment is left under the sheet's tag.
        assertNull(host.supportFragmentManager.findFragmentByTag("ExportTrackOptionsDialog"))

        // A second sheet on the same host, now with KMZ shown; its format is appended after
        // KML_PATH.
        open(host, kmz = true).requireView().findViewById<android.view.View>(com.brivelin.sixfoot.R.id.itemKmz)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ExportTrackOptionsDialog.Format.KMZ, host.chosen.last())
    }
}
