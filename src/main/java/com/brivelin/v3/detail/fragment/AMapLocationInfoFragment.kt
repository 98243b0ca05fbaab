/*
 * Shows details for one picked map point: its coordinates, a geocoded address line, an elevation
 * fetched over HTTP and weather from the view model. initView2 wires the navigation button, starts
 * the address and elevation lookups on IO coroutines and asks the view model for weather, while
 * initListeners observes that weather result and fills its text. Each background task switches to
 * the main thread before touching the binding. When a lookup yields nothing, its view is hidden or
 * left unchanged.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.location.Geocoder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.databinding.FragmentLocationPoiInfoBinding
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootMax.base.fragment.BaseBindingProviderFragment
import com.brivelin.sixfootMax.base.net.response.handleFragmentResultDefault
import com.brivelin.sixfootPro.beans.TripLocationWeatherInfo
import com.brivelin.v3.detail.viewmodel.AMapPoiInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class AMapLocationInfoFragment(
    val latLng: LatLng?, //选中的位置
    val aMap: AMap?
) : BaseBindingProviderFragment<FragmentLocationPoiInfoBinding, AMapPoiInfoViewModel>() {

    /**
     * With no arguments both latLng and aMap are null, so the coordinate, address, elevation and
     * weather lookups are all skipped and the navigation button does nothing.
     */
    constructor() : this(null, null)

    private val poiViewModel: AMapPoiInfoViewModel by viewModels()

    override fun getViewModel(): AMapPoiInfoViewModel = poiViewModel

    /** The binding is inflated by BaseBindingProviderFragment.onCreateView; this is the same view. */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? =
        createBinding(inflater, container, false).root

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentLocationPoiInfoBinding {
        return FragmentLocationPoiInfoBinding.inflate(inflater, container, attachToParent)
    }

    private fun initView() {
        binding?.navigation?.setOnClickListener {
            latLng?.let { latLng ->
                OpenNavigationMapUtils.navigateToLatLngConverted(context, latLng.latitude, latLng.longitude,true)
            }
        }
    }

    @SuppressLint("DefaultLocale")
    fun showCoordinates(){
        // Longitude comes first with six decimals, so 116.4, 39.9 shows as 116.400000°E ,
        // 39.900000°N.
        binding?.position?.text = String.format("%.6f°E , %.6f°N", latLng!!.longitude,latLng.latitude)
    }

    private fun loadPoiDetails() {
        latLng?.let {
            showCoordinates()
            loadAddress()
            loadElevation()
        }
    }

    @SuppressLint("SetTextI18n")
    fun loadAddress() {

        latLng?.let { latLng ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Locale.CHINA asks for address text in Chinese, and only one result is
                    // requested.
                    val geocoder = Geocoder(requireActivity(), Locale.CHINA)
                    val addresses =
                        geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)

                    if (!addresses.isNullOrEmpty()) {
                        // Only the first address line of the first result is used; a missing or
                        // empty line leaves locationDetail as it was.
                        val address = addresses[0].getAddressLine(0) ?: ""

                        withContext(Dispatchers.Main) {
                            if (address.isNotEmpty()) {
                                binding?.locationDetail?.visibility = View.VISIBLE
                                binding?.locationDetail?.text = address
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onWeatherInfoResult(result: TripLocationWeatherInfo) {
        binding?.cityWeather?.apply {
            visibility = View.VISIBLE
            // Only tempMin is shown as the temperature, and a missing sunrise or sunset prints as
            // empty text.
            text = "${result.textDay}, ${result.tempMin}℃   日出 ${result.sunrise ?: ""}" +
                    " , 日落 ${result.sunset ?: ""}"
        }
    }

    fun loadElevation() {
        // aMap is not used by the request, yet a null map still skips the elevation lookup.
        if (latLng == null || aMap == null) return

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val elevation = requestElevation(latLng.latitude, latLng.longitude)
                withContext(Dispatchers.Main) {
                    // A missing or negative elevation hides the field; otherwise toInt truncates,
                    // so 43.7 becomes 海拔43m.
                    if (elevation != null && elevation >= 0) {
                        binding?.distance?.text = "海拔" + elevation.toInt().toString() + "m"
                    } else {
                        binding?.distance?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    binding?.distance?.visibility = View.GONE
                }
            }
        }
    }

    private fun requestElevation(lat: Double, lng: Double): Double? {
        try {
            // Coordinates are sent as lat,lng, and the reply must hold a results array whose first
            // entry has a numeric elevation.
            val url = URL("https://api.open-elevation.com/api/v1/lookup?locations=$lat,$lng")
            val connection = url.openConnection() as HttpURLConnection

            connection.apply {
                requestMethod = "GET"
                // Five-second connect and read limits bound how long the IO coroutine can wait.
                connectTimeout = 5000
                readTimeout = 5000
            }

            // A non-200 status or an empty results array returns null. The finally block
            // disconnects on every path, including parse exceptions, which the outer catch turns
            // into null.
            return try { if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val response =
                    connection.inputStream.bufferedReader().use { it.readText() }
                val jsonObject = JSONObject(response)
                val results = jsonObject.getJSONArray("results")
                if (results.length() > 0) {
                    results.getJSONObject(0).getDouble("elevation")
                } else null
            } else null } finally {
                connection.disconnect()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun initViews() {
        latLng?.let {
            // The view model takes longitude before latitude, the reverse of the other lookups.
            poiViewModel.fetchWeatherInfo(it.longitude, it.latitude)
        }
    }

    override fun initListeners() {
        // The fragment is the lifecycle owner here; only successful results reach
        // onWeatherInfoResult, and other outcomes are left to handleFragmentResultDefault.
        poiViewModel.weatherInfo.observe(this) {
            handleFragmentResultDefault(it, onSuccess = { info ->
                onWeatherInfoResult(info)
            })
        }
    }

    override fun initView2() {
        // The click listener is set first, then coordinates, address and elevation, then the
        // weather fetch, whose text appears only when the observer from initListeners receives it.
        initView()
        loadPoiDetails()
        initViews()
    }

    companion object {
        const val TAG = "AMapLocationInfoFragment"
    }

}
