package com.brivelin.sixfootPro.biz.mine.view;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.MineInfoBeans;

/**
 * 我的页面信息接口
 */

public interface MineInfoView extends IBaseView {
    /**
     * 显示用户信息
     * @param mineInfoBeans
     */
    void showMineInfo(MineInfoBeans mineInfoBeans);

    /**
     * 弹出提示框
     * @param message
     * @param typeStr
     */
    void showAlert(String message,String typeStr);

    /**
     *  用户id
     * @param id
     */
    void showUserId(long id);
}
