/*
 * Extends PresenterBase with calls for VIP info, VIP status and opening the pay, collection and
 * privilege pages.
 */
package com.brivelin.sixfootPro.biz.home.presenter;

import com.brivelin.sixfootPro.biz.mvp.PresenterBase;

/**
 * 主页面
 */
public interface ProMainMvpPresenter extends PresenterBase {
    void loadVipInfo();

    void openPayPage();

    void openFootprintCollection();

    void checkVipStatus();

    void openPrivilegePage();
}
