/*
 * View callback that hands one loaded WalletBean to the screen.
 */
package com.brivelin.sixfootPro.biz.mine.view;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.WalletBean;

public interface WalletDetailMvpView extends IBaseView
{
    void showWallet(WalletBean wallet);
}
