/*
 * Carries out the result screen's circle joins. Each call fetches YBApiservice from
 * SixfootFactory, runs the request on the io scheduler and handles the response on the Android
 * main thread. Success shows a toast. Only a direct join calls the view back, and only while a
 * view is still attached. destroyView detaches the view, and isActive then reports false.
 */
package com.belvivex.yuebanlib.module.create.publish;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.base.YBApiservice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class YBResultPresenter implements YBResultContract.Presenter {

    private YBResultContract.View mView;

    public YBResultPresenter(YBResultContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void joinCircle(int id) {
        // Requests a join that needs approval. On success it only shows a toast and does not
        // change the list.
        YBApiservice service = SixfootFactory.getService(YBApiservice.class);

        service.joinCircle(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        ToastGlobal.showToast("已申请");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void joinCircleNoApply(int id) {
        YBApiservice service = SixfootFactory.getService(YBApiservice.class);

        service.joinCircleNoApply(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        ToastGlobal.showToast("已加入");
                        // The response can arrive after the activity's onDestroy has called
                        // destroyView. The check skips the refresh then, although the toast is
                        // still shown.
                        if (isActive()) {
                            mView.refreshList(id);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void publish(int id) {

    }

    @Override
    public void destroyView() {
        // Called from the activity's onDestroy. Clearing mView makes isActive false, so later
        // responses no longer touch the view.
        mView = null;
    }

    @Override
    public boolean isActive() {
        return mView != null;
    }
}
