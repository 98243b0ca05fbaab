/*
 * Builds the splash configuration by checking, in order, pending privacy consent, then the local
 * VIP grant, then ad state; each earlier match returns early, leaving the other fields at their
 * defaults.
 */
package com.brivelin.sixfootPro.biz.splash

import android.content.Context
import com.velneria.ads.AdsV6Manager
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

/**
 * Splash decisions derived from privacy consent, the local VIP grant, the ad manager's current
 * state and the cached global configuration.
 */
class CachedSplashRepository(context: Context) : SplashRepository {
    private val appContext = context.applicationContext

    override fun getSplashConfiguration(): SplashConfiguration {
        // A missing "privacyDialog" preference reads as true, so consent counts as pending until
        // the flag is stored as false.
        val needsPrivacyConsent =  SharedPrefrenceUtils.getBoolean(
            appContext,
            "privacyDialog",
            true,
        )
        // Returning here means neither VIP nor ad state is read before consent.
        if (needsPrivacyConsent) {
            return SplashConfiguration(
                needsPrivacyConsent = true,
            )
        }
        if (VipInfoManager.isVip(appContext)) {
            return SplashConfiguration(isVip = true)
        }
        // sdkAdsEnabled reflects only whether the ad manager reports loaded at this moment.
        return SplashConfiguration(
            sdkAdsEnabled = AdsV6Manager.getInstance().isLoaded(),
            imageAd = SplashImageAd.fromGlobalInfo(
                EasySharePreference.getGlobalInfo(appContext),
            ),
        )
    }
}
