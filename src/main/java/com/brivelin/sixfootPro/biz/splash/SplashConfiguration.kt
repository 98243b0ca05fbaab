package com.brivelin.sixfootPro.biz.splash

/** Decisions the dynamic splash screen can derive from persisted state. */
data class SplashConfiguration(
    val needsPrivacyConsent: Boolean = false,
    val isVip: Boolean = false,
    val sdkAdsEnabled: Boolean = false,
    val imageAd: SplashImageAd? = null,
)
