package com.brivelin.sixfoot.lib.webview;

import com.brivelin.sixfoot.lib.SixfootConstants;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays a web page's order with WeChat: the order is remembered on the screen, then handed to the
 * WeChat app (the page's trade number is the prepay id); without WeChat the screen shows the pay
 * error. When WeChat reports back (WxPayInstance) or the page asks for a new token, the page is
 * reloaded so it shows the order's state from its own server.
 */
public class PayPresenterImpl implements PayPresenter {

    private final PayMvpView view;

    public PayPresenterImpl(PayMvpView view) {
        this.view = view;
    }

    @Override
    public void doWeChatPay(String orderNum, String tradeNum, String lvyeToken) {
        view.callWeChatPaySuccess("0", orderNum, tradeNum);
        IWXAPI api = WXAPIFactory.createWXAPI(SixfootLibApplication.getInstance(), SixfootConstants.APP_ID);
        if (!api.isWXAppInstalled()) {
            view.checkPayError("WeChat is not installed");
            return;
        }
        view.showLoading();
        PayReq req = new PayReq();
        req.appId = SixfootConstants.APP_ID;
        req.partnerId = SixfootConstants.WECHAT_PARTNER_ID;
        req.prepayId = tradeNum;
        req.packageValue = "Sign=WXPay";
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = orderNum;
        if (!api.sendReq(req)) {
            view.hideLoading();
            view.checkPayError("WeChat did not take the payment");
        }
    }

    @Override
    public void wxPayFinish(String lvyeToken, String orderNum, String tradeNum) {
        view.hideLoading();
        view.refresh();
    }

    @Override
    public void refreshToken() {
        view.refresh();
    }
}
