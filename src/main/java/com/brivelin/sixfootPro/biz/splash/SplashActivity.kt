/*
 * Runs the cold-start flow: SplashViewModel publishes a state, and the observer either asks for
 * privacy consent, shows a splash ad or moves straight on. Every path ends in enterHome, which
 * opens CompleteProfileActivity or ProMainActivity. At start, global config (ad ids and settings)
 * is applied from cache and then refreshed from the network. All delayed work is posted to one
 * main-looper handler, and clearing its callbacks is how a pending ad timeout or navigation is
 * cancelled. Accepting the privacy dialog calls checkSplashState again, so the flow moves on
 * through the same observer.
 */
package com.brivelin.sixfootPro.biz.splash

import android.app.Activity
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ads.base.utils.Trace
import com.obverio.maps.applib.utils.source.MapSourceUtils
import org.json.JSONArray
import com.example.common_lib.tools.ScreenUtil
import com.velneria.ads.AdsV5Manager
import com.velneria.ads.base.splash.IADSplash
import com.velneria.ads.base.splash.SplashAdListener
import com.velneria.ads.gdt.splash.GDTSplashIAD
import com.velneria.ads.gdt.splash.TobidSplashIAD
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.activity.CompleteProfileActivity
import com.brivelin.sixfoot.activity.WebPageActivity
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.bean.GlobalInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.SettingsManager
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfootPro.immortal.RecordService
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService

import kotlinx.android.synthetic.main.activity_splash.*
import kotlin.system.exitProcess

class SplashActivity : BaseActivity() {
    private var viewModel: SplashViewModel? = null
    private var splashAd: IADSplash? = null
    /**
     * Set when the user taps the ad; onResume then navigates at once after the user comes back.
     */
    private var adClicked = false
    /**
     * Shared by the 5-second ad timeout and every delayed navigation, so
     * removeCallbacksAndMessages(null) cancels both.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so the accept handler can dismiss the dialog.
     */
    private var privacyDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ScreenUtil.setFullScreen(this)
        //获取广告配置
        fetchGlobalInfo()

        // checkSplashState runs before observe is attached; LiveData still hands the latest value
        // to the observer once it becomes active.
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        viewModel?.checkSplashState() //检查启动页阶段
        viewModel?.state?.observe(this, Observer {
            onSplashStateChanged(it)
        })
    }

    private fun onSplashStateChanged(sse: SplashStateEnum?) {
        // ADS_NOT_OPEN holds the splash for 2000 ms, while ADS_CLOSE leaves at once; a null state
        // does nothing.
        when (sse) {
            SplashStateEnum.REQUEST_PRIVACY -> showPrivacyDialog()
            SplashStateEnum.ADS_OPEN -> loadAd()
            SplashStateEnum.ADS_NOT_OPEN -> navigateDelayed(2000)
            SplashStateEnum.ADS_CLOSE -> navigateDelayed(0)
            null -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Tapping an ad usually leaves the app, so on return the user goes home with no delay.
        if (adClicked) { //点了广告会跳走，回来之后进首页
            navigateDelayed(0)
        }
    }

    /**
     * 获取全局配置，包括广告配置
     */
    private fun fetchGlobalInfo() {
        //优先从缓存里拿，并设置给SettingsManager和AdsV5Manager
        val globalInfo = EasySharePreference.getGlobalInfo(this)
        // Cached values are applied first, so ad ids and settings are in place before the network
        // replies; an empty cache passes nulls.
        AdsV5Manager.instance.setAdsV5(globalInfo?.ads?.v5)
        SettingsManager.setSettings(globalInfo?.settings)

        val call = APIService.getInstance().getConfig()
        call.enqueue(object : APICallback<ResponseDataT<GlobalInfo>>() {
            // Saves the fresh config and applies it again; whether loadAd sees cached or fresh ad
            // ids depends on which finishes first.
            override fun onSuccess(response: ResponseDataT<GlobalInfo>) {
                EasySharePreference.saveGlobalInfo(applicationContext, response.data)
                //重新设置SettingsManager和AdsV5Manager
                AdsV5Manager.instance.setAdsV5(response.data?.ads?.v5)
                SettingsManager.setSettings(response.data?.settings)
                // maps_config is parsed again from its string form, and JSONArray throws
                // JSONException if that text is not a JSON array.
                response.data?.maps_config?.let { MapSourceUtils.getInstance().saveOfficialMaps(applicationContext, JSONArray(it.toString())) }
            }

            override fun onFinish() {}
        })
        callList.add(call)
    }

    private fun loadAd() {
        // 如果是通过通知跳进来的，直接进首页
        if (intent.data != null && SixfootApp.startedActivityCount.get() > 1) {
            Trace.log(
                "ads_splash_app",
                "【SplashActivity】[loadAd] 应该是推送过来的，直接进首页"
            )
            navigateDelayed(0)
            return
        }
        var splashId = AdsV5Manager.instance.splashId
        // With no splash ad id, or for a VIP user, no ad is requested.
        if (TextUtils.isEmpty(splashId) || VipInfoManager.isVip(this)) {  //没有开屏广告或者是会员
            Trace.log(
                "ads_splash_app",
                "【SplashActivity】[loadAd] 接口并没有返回广告，直接进首页"
            )
            navigateDelayed(0)
            return
        }

        //请求广告
        handler.postDelayed({ onAdTimeout() }, 5000)
        val splashChannel = AdsV5Manager.instance.splashSource
        Trace.log(
            "ads_splash_app",
            "【SplashActivity】[loadAd] channel $splashChannel splashId: $splashId"
        )
        // Only "gdt" and "tobid" create an ad; any other channel leaves splashAd null, so show is
        // skipped and the timeout does the navigation.
        if (splashChannel == "gdt") {
            Trace.log("ads_splash_app", "【SplashActivity】[loadAd] GDT")
            splashAd = GDTSplashIAD()
        } else if (splashChannel == "tobid") {
            Trace.log("ads_splash_app", "【SplashActivity】[loadAd] TOBID")
            splashAd = TobidSplashIAD()
        }
        splashAd?.show(
            this,
            mAdsContainer,
            splashId,
            object : SplashAdListener {
                override fun onAdLoaded() {
                    Trace.log("ads_splash_app", "【SplashActivity】[onClose]")
                    // Cancels the timeout and goes home 100 ms after the ad loads.
                    handler.removeCallbacksAndMessages(null)
                    navigateDelayed(100)
                }

                override fun onAdShown() {
                    Trace.log("ads_splash_app", "【SplashActivity】[onAdDismiss]")
                    // Delegates to onAdLoaded, so being shown also cancels the timeout and
                    // navigates.
                    onAdLoaded()
                }

                override fun onAdClicked() {
                    Trace.log("ads_splash_app", "【SplashActivity】[onClick]")
                    // Only clears the timeout; onResume handles navigation after the user returns.
                    handler.removeCallbacksAndMessages(null)
                    adClicked = true
                }

                override fun onAdSkipped() {
                    Trace.log("ads_splash_app", "【SplashActivity】[onExposure]")
                    handler.removeCallbacksAndMessages(null)
                    // Cancels the timeout and makes the ad container visible, but does not
                    // navigate.
                    mAdsContainer?.visibility = View.VISIBLE
                }

                override fun onAdDismissed() {
                    Trace.log("ads_splash_app", "【SplashActivity】[onLoaded]")
                }

                // A failure cancels the timeout and goes home immediately.
                override fun onAdFailed(code: Int, message: String, detailMessage: String) {
                    Trace.log(
                        "ads_splash_app",
                        "【SplashActivity】[onError] code: $code & msg: $detailMessage"
                    )
                    handler.removeCallbacksAndMessages(null)
                    navigateDelayed(0)
                }
            })
    }

    private fun onAdTimeout() {
        Trace.log("ads_splash_app", "【SplashActivity】[loadAd] 超时啦!!!")
        navigateDelayed(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Dropping pending posts keeps enterHome from running after destroy; the try also
            // covers errors thrown by the ad's destroy.
            handler.removeCallbacksAndMessages(null)
            splashAd?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun navigateDelayed(i: Int) {
        try {
            // If posting throws, the catch calls enterHome directly so startup still goes on.
            handler.postDelayed({ enterHome() }, i.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
            enterHome()
        }
    }

    private fun enterHome() {
        // With no logged-in user, all scheduled jobs and RecordService are stopped; a set
        // needCompleteProfile flag then sends the user to CompleteProfileActivity with action 2
        // instead of the main screen.
        if (UserInfoInstance.instance.userInfo == null) {
            cancelScheduledJobs()
            //如果需要完善个人信息
            if (EasySharePreference.getPrefInstance(this)
                    .getBoolean("needCompleteProfile", false)
            ) {
                //跳转到完善个人信息的activity
                startActivity(
                    Intent(this, CompleteProfileActivity::class.java)
                        .putExtra("action", 2)
                )
                // isFinishing guards against calling finish twice.
                if (!isFinishing) {
                    Trace.log("ads_splash_app", "【SplashActivity】[startup] finish")
                    finish()
                }
                return
            }
        }

        val intent = Intent(this, ProMainActivity::class.java)
        // Passes the launch intent's data URI on, so the main screen receives what the launch
        // carried.
        intent.data = getIntent().data
        startActivity(intent)
        if (!isFinishing) {
            Trace.log("ads_splash_app", "【SplashActivity】[startup] finish2")
            finish()
        }
    }

    /**
     * 第一次启动隐私政策提示框
     *
     */
    private fun showPrivacyDialog() {
        // Defaults to true, so the dialog shows until acceptance stores false.
        val shouldShow = SharedPrefrenceUtils.getBoolean(this, "privacyDialog", true)
        if (shouldShow) {
            val inflate = LayoutInflater.from(this).inflate(R.layout.layout_privacy, null)
            inflate.findViewById<View>(R.id.tv_user_license)!!
                .setOnClickListener(View.OnClickListener { v: View -> openUserLicense(this, v) })
            inflate.findViewById<View>(R.id.tv_user_privacy)!!
                .setOnClickListener(View.OnClickListener { v: View -> openPrivacyPolicy(this, v) })
            // Not cancelable, so the user must choose: declining exits the process, and accepting
            // continues the flow.
            privacyDialog = AlertDialog.Builder(this)
                .setTitle("用户隐私政策")
                .setView(inflate)
                .setCancelable(false)
                .setNegativeButton("拒绝") { dialog: DialogInterface, which: Int -> onDeclinePrivacy(dialog, which) }
                .setPositiveButton("同意并进入") { dialog: DialogInterface, which: Int ->
                    onAcceptPrivacy(
                        this,
                        dialog,
                        which
                    )
                }
                .show()
        } else {
            // Consent was already given, so the flow waits 2000 ms and goes home without
            // requesting an ad.
            navigateDelayed(2000)
        }
    }

    private fun openUserLicense(context: Activity, v: View) {
        WebPageActivity.startWithUrl(
            context,
            "https://docs.example/cert/user-agreement.html"
        )
    }

    private fun openPrivacyPolicy(context: Activity, v: View) {
        WebPageActivity.startWithUrl(
            context,
            "https://docs.example/cert/privacy-policy.html"
        )
    }

    private fun onDeclinePrivacy(dialog: DialogInterface, which: Int) {
        // Ends the whole process with status 0 rather than only closing this screen.
        exitProcess(0)
    }

    private fun onAcceptPrivacy(context: SplashActivity, dialog: DialogInterface, which: Int) {
        // Stored before anything else, so a later showPrivacyDialog takes the already-accepted
        // branch.
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false)
        // Third-party SDKs are started here only once consent is given.
        SixfootApp.initThirdPartySdks()
        context.privacyDialog?.dismiss()
        // Works out the state again; the new value arrives through the observer registered in
        // onCreate.
        viewModel?.checkSplashState()
    }

    private fun cancelScheduledJobs() {
        // cancelAll removes every job this app has scheduled with JobScheduler; RecordService is
        // then stopped as well.
        val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.cancelAll()
        stopService(Intent(this, RecordService::class.java))
    }

    override fun finish() {
        super.finish()
        // Every finish of this screen uses the fade animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

}
