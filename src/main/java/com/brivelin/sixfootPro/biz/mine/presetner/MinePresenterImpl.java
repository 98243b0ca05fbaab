package com.brivelin.sixfootPro.biz.mine.presetner;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.DxVipBeans;
import com.brivelin.sixfoot.lib.net.response.LifeLineData;
import com.brivelin.sixfoot.lib.net.response.MineInfoBeans;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.biz.mine.view.MineMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;

/**
 * Runs each request on the io scheduler and hands the result to the mine tab on the main thread,
 * as VipPayPresenterIml does.
 */
public class MinePresenterImpl implements MinePresenter {
    private final MineMvpView view;

    public MinePresenterImpl(MineMvpView view) {
        this.view = view;
    }

    /**
     * The number of tracks stored on the device; the mine tab receives it through showExpireTime.
     */
    @Override
    public void loadTrackCount(Realm realm) {
        view.showExpireTime(realm.where(RMTrackTable.class).count());
    }

    /**
     * The signed-in user's profile (api/v3/user/me/) goes to showMineInfo.
     */
    @Override
    public void loadMineInfo() {
        SixfootFactory.getService(IServiceUser.class).getMineInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<MineInfoBeans>>() {
                    @Override
                    public void onSuccess(ResponseBase<MineInfoBeans> data) {
                        if (data == null || data.data == null) {
                            return;
                        }
                        view.showMineInfo(data.data);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The user's lifelines (/v4/api/lifeline_shareurl) go to showLifeLines.
     */
    @Override
    public void loadLifeLines() {
        SixfootFactory.getService(IServiceUser.class).getLifeLineInfo(UserInfoInstance.instance.getUserInfo().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<ArrayList<LifeLineData>>>() {
                    @Override
                    public void onSuccess(ResponseBase<ArrayList<LifeLineData>> data) {
                        if (data == null || data.data == null) {
                            return;
                        }
                        view.showLifeLines(data.data);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The partner VIP state (/v4/api/dingxiang/isvip) goes to showDxVip.
     */
    @Override
    public void loadActiveVip() {
        SixfootFactory.getService(IServiceUser.class).getActiveVip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<DxVipBeans>>() {
                    @Override
                    public void onSuccess(ResponseBase<DxVipBeans> data) {
                        if (data == null || data.data == null) {
                            return;
                        }
                        view.showDxVip(data.data);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The shop's sign and token (showNotice) come from a request the app's services do not name;
     * nothing is loaded.
     */
    @Override
    public void loadSqToken() {
    }
}
