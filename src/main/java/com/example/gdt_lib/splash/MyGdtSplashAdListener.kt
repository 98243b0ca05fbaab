/*
 * Callback contract for a splash ad; code and message are nullable, and ticks give milliseconds
 * left.
 */
package com.example.gdt_lib.splash

interface MyGdtSplashAdListener {

    fun onAdClicked()
    fun onAdLoaded(code: Int?)
    fun onAdError(code: Int?, message: String?)
    fun onAdStatus(status: String?)
    fun onAdClosed()
    fun onCountdownTick(millisUntilExpire: Long)
}
