package com.brivelin.sixfootPro.biz.mine.presetner;

import com.brivelin.sixfoot.lib.net.response.VipInfoBean;

/**
 * Loads the VIP plans and pays for one of them through WeChat.
 */
public interface VipPayPresenter {
    void getVipAndRemind();

    void payVip2(VipInfoBean vip);

    void payWithWechat(VipInfoBean vipInfoBean);
}
