/*
 * Makes a single request, subscribed on the io scheduler and observed on the main thread, and
 * passes the wallet body to the view given at construction. Each loadWalletInfo call starts a
 * fresh request.
 */
package com.brivelin.sixfootPro.biz.mine.presetner;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.WalletBean;
import com.brivelin.sixfootPro.biz.mine.view.WalletDetailMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the signed-in user's wallet (api/v3/wallet/) for WalletDetailActivity.
 */
public class WalletPresenterIml {
    private final WalletDetailMvpView view;

    public WalletPresenterIml(WalletDetailMvpView view) {
        this.view = view;
    }

    public void loadWalletInfo() {
        SixfootFactory.getService(IServiceUser.class).getMyWalletInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<WalletBean>>() {
                    @Override
                    public void onSuccess(ResponseBase<WalletBean> data) {
                        // A null reply or a missing wallet is ignored, so the view keeps whatever
                        // it showed before and gets no error signal.
                        if (data == null || data.data == null) {
                            return;
                        }
                        view.showWallet(data.data);
                    }

                    // Ending the stream changes nothing on screen.
                    @Override
                    public void onFinish() {
                    }
                });
    }
}
