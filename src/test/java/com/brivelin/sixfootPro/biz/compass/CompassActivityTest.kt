/*
 * Drives the compass screen, and the small compass of the map screens, with a simulated
 * orientation sensor. Each test first adds a shadow TYPE_ORIENTATION sensor to the sensor manager.
 * It then builds the view under test and pushes a 90° azimuth reading to every registered
 * listener. The screen test also advances the main looper's clock so the dial can animate, and
 * checks that pausing unregisters the listener.
 */
package com.brivelin.sixfootPro.biz.compass

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.time.Duration

/** The compass screen as the tools menu opens it, fed with orientation readings. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CompassActivityTest {

    @Test
    fun headingFromTheSensorShowsAndTheDialTurnsTowardIt() {
        val sensorManager = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The sensor is added before the activity is built, so the screen finds it when it
        // registers its listener.
        @Suppress("DEPRECATION")
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sensorManager).addSensor(orientation)

        val activity = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees; 90 means the device points
        // east.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(90f, 0f, 0f)).build()
        )
        assertEquals("90", activity.findViewById<TextView>(R.id.tv_degree)!!.text.toString())

        // the dial eases to the heading (drawn as -90 = 270) in 20 ms steps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val dial = activity.findViewById<CompassView>(R.id.compass)!!
        // idleFor moved the looper's fake clock on 3 s, room for 150 steps of 20 ms, so the dial
        // must have settled within 0.5 of 270.
        assertEquals(270f, dial.azimuth, 0.5f)

        // paused, the screen stops listening
        activity.onPause()
        // The shadow keeps the registered listeners; an empty set means onPause removed every
        // listener the screen had added.
        assertEquals(0, shadowOf(sensorManager).listeners.size)
    }

    @Test
    fun theMapCompassLabelsAnEastHeadingAsEast() {
        val sensorManager = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sensorManager).addSensor(orientation)

        // the small compass of the map screens (Compass2View), shown and started as MapFragment does
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The view is hosted by a bare Activity, so no map screen is needed; the visibility
        // preference is applied before start, in the same order the map fragment uses.
        val compass = Compass2View(activity)
        compass.applyVisibilityPref()
        compass.start()
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(90f, 0f, 0f)).build()
        )
        // One second of fake time lets the posted reading reach the direction label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("东 90°", compass.findViewById<TextView>(R.id.direction_text)!!.text.toString())
    }
}
