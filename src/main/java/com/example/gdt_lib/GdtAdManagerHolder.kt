/*
 * Configures the shared WindMillAd SDK instance. init takes only the debug flag from
 * CustomAdConfig, and setPersonalizedAdvertising forwards its toggle to the same shared instance.
 */
package com.example.gdt_lib

import android.content.Context
import com.ads.base.CustomAdConfig
import com.ads.base.utils.Trace
import com.velrilio.sdk.WindMillAd

object GdtAdManagerHolder {
    private const val TAG = "GdtAdManagerHolder"



    fun init(context: Context, config: CustomAdConfig) {
        initTobidSDK(context,config.debug)
    }


    fun setPersonalizedAdvertising(isOpen:Boolean){
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(isOpen)
    }

    /**
     * Sets debug mode and the WeChat open app id before startWithAppId. The init result reaches
     * only the log through the listener, so callers are never told whether setup succeeded.
     */
    private fun initTobidSDK(context: Context,isDebug: Boolean) {
        //设置是否为测试模式 true为测试模式 false为关闭测试模式  默认为false 请在初始化之前调用
        WindMillAd.sharedAds().setDebugEnable(isDebug)
        WindMillAd.sharedAds().setWxOpenAppId("YOUR_WX_OPEN_APP_ID")

        //Windmill广告SDK初始化
        WindMillAd.sharedAds().startWithAppId(context,"YOUR_TOBID_APP_ID",object :WindMillAd.WindMillAdInitListener{
            override fun onInitSuccess() {
                Trace.log(TAG,"[initTobidSDK] Happy 初始化Success")
            }

            override fun onInitFailed(errorCode: Int, errorMsg: String?) {
                Trace.log(TAG,"[initTobidSDK] Happy 初始化失败 code: $errorCode & msg: $errorMsg")
            }
        })
    }
}
