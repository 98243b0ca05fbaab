package com.brivelin.sixfootPro.biz.home.beans;

/**
 * Answer of the WeChat prepay request (IService.prePayWeChat); no caller reads its fields.
 */
public class WeChatPrePayBeans {
}
