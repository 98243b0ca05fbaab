/*
 * View callbacks through which a presenter pushes loaded data to a screen. They carry an expiry
 * time as a long, DxVipBeans, MineInfoBeans, a VipInfoBean, a notice's date and content strings,
 * and a list of LifeLineData.
 */
package com.brivelin.sixfootPro.biz.mine.view;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.DxVipBeans;
import com.brivelin.sixfoot.lib.net.response.LifeLineData;
import com.brivelin.sixfoot.lib.net.response.MineInfoBeans;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;

import java.util.List;

public interface MineMvpView extends IBaseView
{
    void showExpireTime(long expireTime);
    void showDxVip(DxVipBeans dxVipData);
    void showMineInfo(MineInfoBeans beans);

    void showVipInfo(VipInfoBean vipInfo);

    void showNotice(String date, String content);

    void showLifeLines(List<LifeLineData> data);
}
