package com.brivelin.sixfootPro.biz.splash

/**
 * These are the steps SplashActivity observes from SplashViewModel. Each one maps to a branch in
 * onSplashStateChanged.
 */
enum class SplashStateEnum {
    //首次启动申请隐私政策同意
    REQUEST_PRIVACY,
    //执行广告逻辑
    ADS_OPEN,
    //不需要执行广告逻辑，直接到主页
    ADS_NOT_OPEN,
    //已广告处理结束，直接到主页
    ADS_CLOSE,
}
