/*
 * Presenter that fetches the reward list and a reward's pay parameters from IServiceUser, and
 * starts a WeChat payment from a RewardBean. Each network call subscribes on the io scheduler and
 * delivers on the Android main thread to an anonymous SixfootObservable. That observable casts the
 * response and forwards its payload to the shared RewardPayView. A null response or payload stops
 * there without reaching the view. requestWechatPay makes no network call: it checks that WeChat
 * is installed and that the bean has enough signing data, then builds a PayReq and sends it
 * through the WeChat SDK.
 */
package com.brivelin.sixfootPro.biz.pay.reward;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.RewardBean;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RewardPayPresenterIml implements RewardPayPresenter
{
    /**
     * May be null; every callback checks it before calling the view.
     */
    private RewardPayView view;

    public RewardPayPresenterIml(RewardPayView view)
    {
        this.view = view;
    }

    @Override
    public void requestPayParams(String rid, String payWay, String mapKey, String id)
    {
        // The request runs on Schedulers.io() and the result comes back on the main thread, so the
        // view can be updated directly from onSuccess.
        SixfootFactory.getService(IServiceUser.class).getPayParams(rid, payWay, mapKey, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable()
                {
                    @Override
                    public void onFinish()
                    {

                    }

                    @Override
                    public void onSuccess(Object model)
                    {
                        // The raw cast is unchecked; handleRewardData takes the payload to be a
                        // RewardBean.
                        handleRewardData((ResponseBase) model);
                    }

                    public void handleRewardData(ResponseBase<RewardBean> data)
                    {
                        // A null response or a null payload is dropped, and the view hears
                        // nothing.
                        if (data == null || data.data == null) {
                            return;
                        }
                        if (view != null) {
                            view.showPayParams(data.data);
                        }
                    }
                });

    }

    @Override
    public void requestRewardList()
    {
        SixfootFactory.getService(IServiceUser.class).getRewardList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable()
                {
                    @Override
                    public void onFinish()
                    {

                    }

                    @Override
                    public void onSuccess(Object model)
                    {
                        // Same unchecked raw cast, here taken as a list of RewardBean.
                        handleRewardList((ResponseBase) model);
                    }

                    public void handleRewardList(ResponseBase<ArrayList<RewardBean>> data)
                    {
                        if (data == null || data.data == null) {
                            return;
                        }
                        if (view != null) {
                            view.showRewardList(data.data);
                        }
                    }
                });
    }

    @Override
    public void requestWechatPay(RewardBean data)
    {
        // A new IWXAPI is created on each call, using the application instance as context.
        IWXAPI softApi = WXAPIFactory.createWXAPI(SixfootLibApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        boolean hasInstalledWechat = softApi.isWXAppInstalled();
        if (!hasInstalledWechat) {
            ToastGlobal.showToast("您没有安装微信APP");
            return;
        }
        // data itself must not be null. Example: a signdata list of size 3 shows the parameter
        // toast and returns; with size 4 or more, entries 0, 1 and 2 become appId, timeStamp and
        // nonceStr.
        if (data.message == null || data.signdata == null || data.signdata.size() < 4) {
            ToastGlobal.showToast("参数不正确");
            return;
        }

        PayReq req = new PayReq();
        req.appId = data.signdata.get(0);
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = data.message.prepay_id;
        // Fixed package value the WeChat SDK expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.timeStamp = data.signdata.get(1);
        req.nonceStr = data.signdata.get(2);
        req.sign = data.sign;
        // sendReq only hands the request to the WeChat app; the payment result is not handled in
        // this method.
        softApi.sendReq(req);
    }

}
