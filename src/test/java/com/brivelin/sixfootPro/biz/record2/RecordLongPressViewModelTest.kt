/*
 * Checks the long-press sheet's view model against a fake data source that returns a fixed
 * address, altitude and weather, or throws on weather when asked to. press builds the view model,
 * calls show with one point and drains the main looper before the state is read. Each test then
 * reads the Visible info from stateFlow; the second test also cancels and expects Hidden.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/**
 * Long press on the record map (RecordMainActivityV2 -> RecordLongPressViewModel.show): the sheet ends
 * with the point's address, altitude and weather; one lookup failing (here the weather) does not cost
 * the others, and a cancel hides the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class RecordLongPressViewModelTest {

    private class FakeSource(private val weatherFails: Boolean) : RecordLongPressDataSource {
        override suspend fun fetchAddress(context: Context, point: RecordLongPressPoint) = "北京市海淀区香山"
        override suspend fun fetchAltitude(point: RecordLongPressPoint): Int? = 557
        override suspend fun fetchWeather(point: RecordLongPressPoint): RecordLongPressWeather {
            // This thrown IOException is the failed lookup that the second test expects to leave
            // weather null while address and altitude stay filled.
            if (weatherFails) throw IOException("weather down")
            return RecordLongPressWeather("3", "晴", "100", "07:20", "16:55")
        }
    }

    private fun press(source: FakeSource): RecordLongPressViewModel {
        val viewModel = RecordLongPressViewModel(source)
        val point = RecordLongPressPoint.create(39.99, 116.19, false)
        viewModel.show(ApplicationProvider.getApplicationContext(), point)
        // Runs any work that show queued on the main looper, so the caller's stateFlow read sees
        // the lookups' outcome.
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel
    }

    @Test
    fun aLongPressShowsAddressAltitudeAndWeather() {
        val state = press(FakeSource(weatherFails = false)).stateFlow.value
        assertTrue(state is RecordLongPressState.Visible)
        val info = (state as RecordLongPressState.Visible).info
        assertEquals("北京市海淀区香山", info.address)
        assertEquals(557, info.altitudeMeters)
        assertEquals("晴", info.weather?.text)
    }

    @Test
    fun aFailedWeatherLookupKeepsAddressAndAltitudeAndCancelHides() {
        val viewModel = press(FakeSource(weatherFails = true))
        // If the state is not Visible, this cast throws and the test fails.
        val info = (viewModel.stateFlow.value as RecordLongPressState.Visible).info
        assertEquals("北京市海淀区香山", info.address)
        assertEquals(557, info.altitudeMeters)
        assertNull(info.weather)

        // No looper idle follows, so the test expects cancel to set Hidden right away.
        viewModel.cancel()
        assertEquals(RecordLongPressState.Hidden, viewModel.stateFlow.value)
    }
}
