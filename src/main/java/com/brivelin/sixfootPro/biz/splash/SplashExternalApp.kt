package com.brivelin.sixfootPro.biz.splash

/** The shopping/video apps a splash ad may open by their own link scheme. */
enum class SplashExternalApp {
    Taobao,
    Jd,
    Douyin
}
