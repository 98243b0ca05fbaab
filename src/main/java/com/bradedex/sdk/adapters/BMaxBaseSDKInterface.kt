/*
 * Declares what each network SDK wrapper must do: start its SDK from an InitSdkBean with a
 * listener, and give its name.
 */
package com.bradedex.sdk.adapters

import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.configs.bean.InitSdkBean

open interface BMaxBaseSDKInterface {

    fun initSdk(
        initSdkBean: InitSdkBean,
        adnInitializationListener: InternalSdkInitialListener
    )

    fun getSdkName(): String
}
