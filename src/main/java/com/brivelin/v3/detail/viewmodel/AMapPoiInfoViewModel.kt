/*
 * Keeps the weather result for a map point in an observable field, and fills it by passing a
 * coordinate-based API call to the shared request helper.
 */
package com.brivelin.v3.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import com.brivelin.sixfootMax.base.net.request
import com.brivelin.sixfootMax.base.net.response.BaseMaxResponse
import com.brivelin.sixfootMax.base.net.response.ResultState
import com.brivelin.sixfootMax.base.viewmodel.BaseProviderViewModel
import com.brivelin.sixfootPro.beans.TripLocationWeatherInfo

class AMapPoiInfoViewModel : BaseProviderViewModel() {
    val weatherInfo = MutableLiveData<ResultState<BaseMaxResponse<TripLocationWeatherInfo>>>()
    fun fetchWeatherInfo(latitude: Double, longitude: Double) {
        request(
            this,
            weatherInfo,
        ) {
            // The non-null assertion throws inside the request block if the service returns null.
            apiService2.getWeatherInfo(latitude, longitude)!!
        }
    }
}
