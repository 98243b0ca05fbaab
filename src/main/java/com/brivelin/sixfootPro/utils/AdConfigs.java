package com.brivelin.sixfootPro.utils;

/**
 *
 * 机会广告配置
 */

public interface AdConfigs {

    /**
     * 应用ID
     */
    String APP_ID = "YOUR_APP_ID";
    /**
     * 开屏
     */
    String CODE_ID_SPLASH = "YOUR_SPLASH_CODE_ID";
    /**
     * 视频
     */
    String CODE_ID_FULL_SCREEN_VIDEO = "";
    /**
     * 激励
     */
    String CODE_ID_REWARD_VIDEO = "";
    /**
     * banner
     */
    String CODE_ID_BANNER = "YOUR_BANNER_CODE_ID";
    /**
     * 插屏
     */
    String CODE_ID_INTERSTITIAL = "";
    /**
     * 浮层
     */
    String CODE_ID_ENTRY_LIST = "";
    /**
     * 原生广告
     */
    String CODE_ID_NATIVE = "YOUR_NATIVE_CODE_ID";
    /**
     * 原生视频
     */
    String CODE_ID_NATIVE_EXPRESS_VIDEO = "";
    /**
     * 原生广告
     */
    String CODE_ID_NATIVE_EXPRESS = "YOUR_NATIVE_CODE_ID";
    /**
     * 入口
     */
    String CODE_ID_ENTRY_PAGE = "";

}
