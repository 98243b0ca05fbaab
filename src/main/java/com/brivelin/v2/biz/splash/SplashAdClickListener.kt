/*
 * Reports a splash ad click: the same bean goes to performShowLinks, with true where the display
 * sends false.
 */
package com.brivelin.v2.biz.splash

import android.view.View
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService
import com.brivelin.v2.entity.ResponseSixfootADBean

internal class SplashAdClickListener(private val bean: ResponseSixfootADBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        SixfootADApiService.performShowLinks(bean, true)
    }
}
