/*
 * Entry points for setting up the GDT ad SDK: initialize passes GdtAdManagerHolder a
 * CustomAdConfig built from appId and isDebug of the caller's init info, and initSdk calls
 * GDTAdSdk.initWithoutStart directly.
 */
package com.velneria.ads.gdt

import android.content.Context
import com.ads.base.CustomAdConfig
import com.example.gdt_lib.GdtAdManagerHolder
import com.qq.e.comm.managers.GDTAdSdk
import com.velneria.ads.base.ADInitialize
import com.velneria.ads.base.InitInfoFace
import com.brivelin.sixfoot.lib.SixfootLibApplication

class GDTInitialize : ADInitialize {
    override fun initialize(context: Context, initInfoFace: InitInfoFace) {
        val config = CustomAdConfig(initInfoFace.appId, "\u793A\u4F8B\u5E94\u7528", initInfoFace.isDebug)
        GdtAdManagerHolder.init(context, config)
    }

    companion object {
        fun initSdk() {
            // Takes the application instance from SixfootLibApplication rather than a caller's
            // context.
            GDTAdSdk.initWithoutStart(SixfootLibApplication.getInstance(), "YOUR_GDT_APP_ID")
        }
    }
}
