/*
 * Checks the converter screen. Typing a WGS84 latitude and longitude fills the GCJ-02 and BD09
 * rows, and the copy button puts the GCJ-02 row's exact text on the clipboard. Switching the input
 * mode to GCJ-02 then rewrites both fields with that row's point. lngLat parses a row back into
 * numbers, so the north-east shift and the round trip can be checked numerically.
 */
package com.brivelin.sixfootPro.biz.tools.coordinate

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Coordinate converter: the user types a WGS84 point and reads it in GCJ-02 (shifted a little
 * north-east in China) and BD09, copies the GCJ-02 row, then switches the input to GCJ-02 and gets
 * the converted point in the fields.
 */
@RunWith(RobolectricTestRunner::class)
class CoordinateConvertActivityTest {

    /**
     * Takes the text after the full-width colon "：", splits it on the comma and parses both parts,
     * longitude first: "GCJ-02：116.4037, 39.9101" gives (116.4037, 39.9101). A row with fewer than
     * two parts or a non-number throws.
     */
    private fun lngLat(row: String): Pair<Double, Double> {
        val (lng, lat) = row.substringAfter("：").split(",").map { it.trim().toDouble() }
        return lng to lat
    }

    @Test
    fun aTypedWgs84PointIsShownAndCopiedInTheOtherSystems() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val screen = Screens.start(Intent(app, CoordinateConvertActivity::class.java))
        // Before any input the GCJ-02 row shows "--".
        assertEquals("--", screen.findViewById<TextView>(R.id.tvGcj02Value)!!.text.toString())

        screen.findViewById<EditText>(R.id.etLatitude)!!.setText("39.9087")
        screen.findViewById<EditText>(R.id.etLongitude)!!.setText("116.3975")
        // Runs the main-looper work that setting the text posts, so both result rows are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val gcjRow = screen.findViewById<TextView>(R.id.tvGcj02Value)!!.text.toString()
        assertTrue(gcjRow, gcjRow.startsWith("GCJ-02："))
        val (gcjLng, gcjLat) = lngLat(gcjRow)
        // In degrees, latitude must rise by 0.0005 to 0.003 and longitude by 0.004 to 0.008 at
        // this Beijing point.
        assertTrue("GCJ-02 lies north-east of WGS84 in Beijing: $gcjRow",
            gcjLat - 39.9087 in 0.0005..0.003 && gcjLng - 116.3975 in 0.004..0.008)
        assertTrue(screen.findViewById<TextView>(R.id.tvBd09Value)!!.text.startsWith("BD09："))

        Screens.tap(screen, "btnCopyGcj02")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard must hold the whole row, prefix included, not just the numbers.
        assertEquals(gcjRow, clipboard.primaryClip!!.getItemAt(0).text.toString())

        Screens.tap(screen, "tvModeGcj02")
        // After the mode switch the fields hold the GCJ-02 point, equal to the parsed row within
        // 1e-6 degrees.
        assertEquals(gcjLat, screen.findViewById<EditText>(R.id.etLatitude)!!.text.toString().toDouble(), 1e-6)
        assertEquals(gcjLng, screen.findViewById<EditText>(R.id.etLongitude)!!.text.toString().toDouble(), 1e-6)
    }
}
