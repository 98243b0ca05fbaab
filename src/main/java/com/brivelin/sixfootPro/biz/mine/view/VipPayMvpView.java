/*
 * View callbacks for a screen that receives one VipInfoBean, or an ArrayList of them, from its
 * presenter.
 */
package com.brivelin.sixfootPro.biz.mine.view;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;

import java.util.ArrayList;

public interface VipPayMvpView extends IBaseView {
    void showVipInfo(VipInfoBean vipInfoBean);

    void showVipList(ArrayList<VipInfoBean> list);
}
