/*
 * Main-page view that adds to IBaseView a single callback receiving the VIP info to display.
 */
package com.brivelin.sixfootPro.biz.home.view;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;

/**
 * 主页面
 */
public interface ProMainMvpView extends IBaseView {
    void showVipInfo(VipInfoBean data);
}
