/*
 * Shows the splash layout and holds helpers for the launch flow: a one-time first-launch flag in
 * shared preferences, a redirect to the guide screen, stopping scheduled jobs and the record
 * service, and fetching and showing a splash ad. The ad is requested only when the
 * "isShowAdMobile" preference is true. Once it is shown, a display report is sent at once, and a
 * click listener reports clicks.
 */
package com.brivelin.v2.biz.splash

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.splash.GuideActivity
import com.brivelin.sixfootPro.immortal.RecordService
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService
import com.brivelin.v2.biz.sixfootAD.SixfootADArguments
import com.brivelin.v2.entity.ResponseSixfootADBean
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity
import java.io.IOException

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    // Returns true only once; the flag is cleared on the first call.
    private fun isFirstLaunch(): Boolean {
        val result = EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean("isFirst9", true)
        if (result) {
            // commit writes synchronously, so a later call in the same process already reads
            // false.
            EasySharePreference.getEditorInstance(SixfootApp.getInstance())
                    .putBoolean("isFirst9", false).commit()
        }
        return result
    }

    private fun goToGuide() {
        startActivity<GuideActivity>()
        // finish removes the splash from the back stack, so Back does not return to it.
        finish()
    }

    private fun stopBackgroundServices() {
        // JobScheduler exists only from Lollipop on; cancelAll drops every job this app scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val mScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            mScheduler.cancelAll()
        }

        stopService(Intent(this, RecordService::class.java))
    }

    private fun showSplashAd(bean: ResponseSixfootADBean) {
        tv_skip.visibility = View.VISIBLE
        image.visibility = View.VISIBLE
        tvTag.visibility = View.VISIBLE
        // Set before reporting, so the display is counted for the splash unit.
        bean.unitId = SixfootADArguments.UNIT_ID_SPLASH
        // false marks this report as a display; the click listener sends the same bean with true.
        SixfootADApiService.performShowLinks(bean, false)

        // The non-null assertions throw if material or content is missing, and images must have at
        // least one element.
        GlideUtils.loadImage(bean.material!!.content!!.images[0] as String, image)
        image.setOnClickListener(SplashAdClickListener(bean))
    }

    // Fetches the splash ad when ads are enabled, otherwise returns null.
    @Throws(IOException::class)
    private suspend fun requestSplashAd(): ResponseSixfootADBean? {
        if (EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean("isShowAdMobile", false)) {
            // execute runs the HTTP call synchronously on the calling thread, and body() is null
            // for an unsuccessful response.
            return SixfootADApiService.create().getAd(SixfootADArguments.getArguments(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, SixfootADArguments.UNIT_ID_SPLASH)).execute().body()
        }
        return null
    }

    private suspend fun getTestString(): String {
        return "abc"
    }

}
