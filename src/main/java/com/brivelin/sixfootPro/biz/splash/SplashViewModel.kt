/*
 * Decides which screen the splash flow should enter and publishes it through the state LiveData
 * for observers. checkSplashState sets state.value directly, so it must run on the main thread.
 */
package com.brivelin.sixfootPro.biz.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ads.base.utils.Trace
import com.example.common_lib.BaseApp
import com.velneria.ads.AdsV5Manager
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

class SplashViewModel : ViewModel() {


    var state : MutableLiveData<SplashStateEnum> = MutableLiveData()

    fun checkSplashState() {

        Trace.log(TAG, "【SplashViewModel】state: ${state.value}")

       // The privacy flag defaults to true, so a fresh install with nothing stored gets
       // REQUEST_PRIVACY before the VIP or ad checks are reached.
       if ( SharedPrefrenceUtils.getBoolean(BaseApp.appContext, "privacyDialog", true)){
            state.value = SplashStateEnum.REQUEST_PRIVACY
        }else if (VipInfoManager.isVip(BaseApp.appContext) ){
            state.value = SplashStateEnum.ADS_NOT_OPEN
        }else if (AdsV5Manager.instance.hasAdsV5) {
            state.value = SplashStateEnum.ADS_OPEN
        }else if (!AdsV5Manager.instance.hasAdsV5) {
            state.value = SplashStateEnum.ADS_NOT_OPEN
        }else {
           state.value = SplashStateEnum.ADS_CLOSE
       }
    }

    companion object{
        private const val TAG = "SDKSplashView"
    }
}
