/*
 * Fetches the VIP plans and places a plan order through the IServiceUser service. Each request is
 * subscribed on the io scheduler and observed on the Android main thread, and its result goes to
 * the VipPayMvpView given at construction. payWithWechat makes no network call. It turns an
 * order's signdata, message and sign into a WeChat PayReq and sends it through the open SDK. The
 * view is the presenter's only state.
 */
package com.brivelin.sixfootPro.biz.mine.presetner;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.mine.view.VipPayMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Runs each request on the io scheduler and hands the result to the view on the main thread, as
 * RewardPayPresenterIml does for rewards.
 */
public class VipPayPresenterIml implements VipPayPresenter {
    /**
     * Every result below is written to this one view on the main thread; nothing in this class
     * detaches it.
     */
    private final VipPayMvpView view;

    public VipPayPresenterIml(VipPayMvpView view) {
        this.view = view;
    }

    /**
     * The plans on sale (api/v3/wallet/products/) go to showVipList.
     */
    @Override
    public void getVipAndRemind() {
        SixfootFactory.getService(IServiceUser.class).getVipType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<ArrayList<VipInfoBean>>>() {
                    @Override
                    public void onSuccess(ResponseBase<ArrayList<VipInfoBean>> data) {
                        // A null reply or a missing body shows nothing: no list reaches the view
                        // and no error is reported from here.
                        if (data == null || data.data == null) {
                            return;
                        }
                        view.showVipList(data.data);
                    }

                    // Left empty, so the end of the stream changes nothing on screen.
                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Orders the plan (its type is the product id); the order with its prepay id goes to
     * showVipInfo, which starts the WeChat payment.
     */
    @Override
    public void payVip2(VipInfoBean vip) {
        // The plan's type is sent as its decimal string, e.g. type 3 becomes "3"; a null vip
        // throws here before any request is made.
        SixfootFactory.getService(IServiceUser.class).payVip(String.valueOf(vip.type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<VipInfoBean>>() {
                    @Override
                    public void onSuccess(ResponseBase<VipInfoBean> data) {
                        // Unlike getVipAndRemind, a null body still reaches the view, as null, so
                        // the view hears about every outcome.
                        view.showVipInfo(data == null ? null : data.data);
                    }

                    @Override
                    public void onError() {
                        // The base handler runs first, then the view gets null, the same value an
                        // empty success gives, so the view cannot tell a failure from an empty
                        // reply.
                        super.onError();
                        view.showVipInfo(null);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void payWithWechat(VipInfoBean data) {
        // A new API object is created on every call, bound to the application instance rather than
        // to an activity.
        IWXAPI softApi = WXAPIFactory.createWXAPI(SixfootLibApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed, no request is built and the user only sees a toast.
        if (!softApi.isWXAppInstalled()) {
            ToastGlobal.showToast("您没有安装微信APP");
            return;
        }
        // signdata: app id, timestamp, nonce, as in RewardPayPresenterIml.
        if (data.message == null || data.signdata == null || data.signdata.size() < 4) {
            // A missing message, a missing signdata, or fewer than four signdata entries stops
            // here before any PayReq is built.
            ToastGlobal.showToast("参数不正确");
            return;
        }
        // App id, time stamp and nonce come from signdata positions 0, 1 and 2, the prepay id
        // comes from message and the sign from the order itself; the partner id and package are
        // fixed values.
        PayReq req = new PayReq();
        req.appId = data.signdata.get(0);
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = data.message.prepay_id;
        req.packageValue = "Sign=WXPay";
        req.timeStamp = data.signdata.get(1);
        req.nonceStr = data.signdata.get(2);
        req.sign = data.sign;
        // sendReq only hands the request to WeChat; nothing in this class receives the payment
        // result.
        softApi.sendReq(req);
    }
}
