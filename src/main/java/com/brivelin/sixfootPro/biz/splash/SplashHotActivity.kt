/*
 * Shows a full-screen warm-start splash that closes itself 2500 ms after onCreate through a
 * handler post. onDestroy clears that handler, so the delayed finish cannot run after the activity
 * is gone; initViews has no body.
 */
package com.brivelin.sixfootPro.biz.splash

import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.example.common_lib.tools.ScreenUtil
import com.brivelin.sixfoot.R

class SplashHotActivity : AppCompatActivity() {

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_hot)
        ScreenUtil.setFullScreen(this)
        initViews()
        handler.postDelayed({ finishSplash(this) }, 2500)
    }

    private fun finishSplash(context: SplashHotActivity?) {
        context?.handler?.removeCallbacksAndMessages(null)
        context?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun initViews() {

    }

}
