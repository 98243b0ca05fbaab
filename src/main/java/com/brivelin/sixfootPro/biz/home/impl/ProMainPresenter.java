/*
 * Runs the home screen's background network calls, each a one-shot RxJava request made on the io
 * scheduler with its result handled on the main thread. One call registers the JPush registration
 * id, and one uploads an encrypted snapshot of device, user and location data. A third totals
 * unseen reminders and publishes the count through shared preferences and EventBus, a fourth
 * forwards VIP info to the view, and a fifth checks the login session and sends the user to the
 * login page when it has lapsed. The view is the only shared state, and results reach it only
 * while it is non-null.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.example.common_lib.BaseApp;
import com.example.common_lib.tools.MyBuildConfig;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.beans.message.RemindBean;
import com.brivelin.sixfoot.fragments.message.EventRefreshUnseen;
import com.brivelin.sixfoot.http.response.ResponseGeTuiRegist;
import com.brivelin.sixfoot.http.response.ResponseSixfootBaseInfo;
import com.brivelin.sixfoot.http.service.IServiceIm;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceLogin;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseIsLogin;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.lib.utils.AESUtils;
import com.brivelin.sixfoot.utils.baseinfo.BaseInfoUtils;
import com.brivelin.sixfoot.utils.baseinfo.NetWorkTypeUtils;
import com.brivelin.sixfoot.utils.storeutil.SdCardUtils;
import com.brivelin.sixfootPro.biz.home.presenter.ProMainMvpPresenter;
import com.brivelin.sixfootPro.biz.home.view.ProMainMvpView;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.brivelin.v2.utils.LocationHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ProMainPresenter implements ProMainMvpPresenter {

    /**
     * Receives VIP info; it may be null, and its one use checks for that first.
     */
    private ProMainMvpView view;

    public ProMainPresenter(ProMainMvpView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // Drops the view reference, so VIP info arriving after this call is no longer shown;
        // nothing is loaded here.
        if (view != null) {
            view = null;
        }
    }

    /**
     * 上传pushID
     */
    @Override
    public void loadVipInfo() {

        // Builds the registration payload from the JPush registration id for this install, a fixed
        // dev_type of 1 and the app version name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", JPushInterface.getRegistrationID(BaseApp.appContext));
            jsonObject.put("dev_type", 1);
            jsonObject.put("version", MyBuildConfig.instance.getVersionName());
        } catch (JSONException e) {
            // A failing put is only logged; the fields added before it are still encrypted and
            // sent.
            e.printStackTrace();
        }

        // The JSON text is AES-encrypted with a fixed key string, so the server receives
        // ciphertext rather than readable JSON.
        String data = AESUtils.encrypt("AES_KEY_PLACEHOLDER", jsonObject.toString());

        // subscribeOn moves the request onto the io scheduler wherever it sits in the chain, while
        // observeOn delivers the callbacks on the main thread.
        SixfootFactory.getService(IServiceIm.class)
                .registerGeTuiToServer(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response is cast to ResponseGeTuiRegist and passed to a handler with
                        // an empty body, so a successful registration has no further effect here.
                        onRegistered((ResponseGeTuiRegist) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the base observer first and are then logged.
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    public void onRegistered(ResponseGeTuiRegist responseData) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 拼装现场数据
     */
    @Override
    public void openPayPage() {
        // Collects one snapshot of device and session data, with every value read at call time.
        JSONObject jsonObject = new JSONObject();
        try {

            int battery = 0;
            BatteryManager bm = (BatteryManager) SixfootApp.getInstance2().getSystemService(Context.BATTERY_SERVICE);
            // Battery capacity as a percentage; it is sent below as a string such as "85", not as
            // a number.
            battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Sent in whole seconds, because integer division drops the milliseconds: 5,999 ms
            // becomes 5.
            jsonObject.put("timestamp", DataUtils.getCurrentTimeMillis() / 1000);
            jsonObject.put("remote_address", BaseInfoUtils.getRemoteAddress(SixfootApp.getInstance2()));
            jsonObject.put("client_type", "android");
            jsonObject.put("client_version", BaseInfoUtils.getClientVersion(SixfootApp.getInstance2()));
            jsonObject.put("device_name", BaseInfoUtils.getDeviceName());
            jsonObject.put("network", NetWorkTypeUtils.getNetworkType(SixfootApp.getInstance2()));
            jsonObject.put("battery_level", String.valueOf(battery));
            jsonObject.put("system_version",BaseInfoUtils.getSystemVersion());
            jsonObject.put("device_storage", SdCardUtils.formatSize(SdCardUtils.getExternalTotalSize()));
            // Reads user_id from the current user info, so a user record must already be set when
            // this runs.
            jsonObject.put("user_id", UserInfoInstance.instance.getUserInfo().user_id);

            /**
             * 获取经纬度，优先使用定位SDK的位置
             */
            Location bestLocation = LocationHelper.instance.getBestLocation();

            // The platform's last known network-provider fix is used only when the location helper
            // has none.
            if (bestLocation == null) {
                //获取经纬度
                if (ActivityCompat.checkSelfPermission(SixfootApp.getInstance2(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SixfootApp.getInstance2(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either location permission the method returns here, so nothing is
                    // uploaded, not even the fields already collected.
                    return;
                }
                bestLocation = ((LocationManager) (SixfootApp.getInstance2()).getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation("network");

            }

            // With no fix from either source, both coordinates are sent as 0.
            if (bestLocation != null) {
                jsonObject.put("current_long", bestLocation.getLongitude());
                jsonObject.put("current_lat", bestLocation.getLatitude());
            } else {
                jsonObject.put("current_long", 0);
                jsonObject.put("current_lat", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Encrypted the same way as the push registration, but sent as a plain-text UTF-8 request
        // body.
        String data = AESUtils.encrypt("AES_KEY_PLACEHOLDER", jsonObject.toString());

        SixfootFactory.getService(IServicePlace.class)
                .uploadBaseInfo(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        // The upload response goes to an empty handler, and the error callbacks
                        // are empty as well.
                        onBaseInfoUploaded((ResponseSixfootBaseInfo) data);
                    }

                    @Override
                    public void onError() {
                    }

                    public void onBaseInfoUploaded(ResponseSixfootBaseInfo response) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * 获取消息
     */
    @Override
    public void openFootprintCollection() {
        // Fetches the reminder list with a plain Observer whose error and completion callbacks are
        // empty, so failures are dropped.
        SixfootFactory.getService(IServiceIm.class)
                .getRemind()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object data) {
                        updateRemind((RemindBean) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void updateRemind(RemindBean response) {
                        // Runs only when the server reports success and a list is present;
                        // otherwise the stored count and any listeners keep their previous value.
                        if (response.ret && response.getData() != null) {
                            int totalNum = 0;
                            for (RemindBean.DataBean tmpData : response.getData()) {
                                // Sums unseen counts across all notice types: two types with 3 and
                                // 4 unseen give 7.
                                totalNum += tmpData.getNotice_type().getNotice_count_unseen();
                            }
                            // The total is written under "totalUnRead" before the event is posted,
                            // so subscribers that read the preference see the new count.
                            EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putInt("totalUnRead", totalNum).apply();
                            EventBus.getDefault().post(new EventRefreshUnseen(totalNum));
                        }
                    }
                });
    }

    @Override
    public void checkVipStatus() {
        SixfootFactory.getService(IServiceUser.class).getVipInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        // The unchecked cast assumes the response is a ResponseBase wrapping a
                        // VipInfoBean.
                        showVipInfo((ResponseBase<VipInfoBean>) data);
                    }

                    public void showVipInfo(ResponseBase<VipInfoBean> data) {
                        // A null response is ignored; a non-null wrapper is passed on even if its
                        // data field is null.
                        if (data == null) {
                            return;
                        }

                        if (view != null) {
                            view.showVipInfo(data.data);
                        }

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void openPrivilegePage() {

        // Guests have no session to validate, so no request is made for them.
        if (UserInfoInstance.instance.isGuestUser()) {
            return;
        }

        SixfootFactory.getService(IServiceLogin.class)
                .getIsLogIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        checkLogin((ResponseIsLogin) value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void checkLogin(ResponseIsLogin value) {
                        // A failed check and a missing token both count as an expired session.
                        if (!value.success || value.token == null) {
                            // The toast tells the user the login has expired and they must sign in
                            // again.
                            ToastGlobal.showToast("登录状态失效，需要重新登录");
                            // Stored user info is cleared before the login page opens with no
                            // parameters, so the app treats the user as logged out.
                            UserInfoInstance.instance.updateUserInfo(null);
                            HashMap<String, Object> params = new HashMap<>();
                            SFRouter.INSTANCE.openPage("flutter://wx_login", params);

                        }
                    }
                });
    }
}
