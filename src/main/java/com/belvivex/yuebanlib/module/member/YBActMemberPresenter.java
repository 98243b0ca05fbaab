/*
 * Runs the member screen's network calls on the io scheduler and delivers results on the main
 * thread. Each callback first checks isActive, so nothing reaches a view that destroyView has
 * released. Accept and refuse are two-step: a successful reply makes the view reload, and the
 * loading dialog stays open until that reload finishes.
 */
package com.belvivex.yuebanlib.module.member;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBConfirmMember;
import com.belvivex.yuebanlib.model.YBMember;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YBActMemberPresenter implements YBActMemberContract.Presenter {
    /**
     * Set to null by destroyView; every callback tests it through isActive.
     */
    private YBActMemberContract.View mView;

    public YBActMemberPresenter(YBActMemberContract.View view) {
        this.mView = view;
    }

    @Override
    public void getConfirmMembers(int id) {
        // The admin load returns confirmed members and a waiting list in one response, and each
        // goes to its own view method.
        SixfootFactory.getService(YBApiservice.class).getConfirmMemberList(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBConfirmMember>>() {
                    @Override
                    public void onSuccess(ResponseBase<YBConfirmMember> responseBase) {
                        if (isActive()) {
                            mView.setMemberList(responseBase.data.members);
                            mView.setWaitList(responseBase.data.waiting);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void getMembers(int id) {
        // The plain load returns only a flat member list, so setWaitList is not called.
        SixfootFactory.getService(YBApiservice.class).geMemberList(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBMember>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<YBMember>> responseBase) {
                        if (isActive()) {
                            mView.setMemberList(responseBase.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void refuse(int id, String user_ids) {
        Map<String, String> map = new HashMap<>();
        // The ids travel as one form entry under the key user_ids.
        map.put("user_ids", user_ids);
        SixfootFactory.getService(YBApiservice.class).refuse(id, map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<String>>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (isActive()) {
                            // Only the exact reply "ok" counts as success; any other value leaves
                            // the list as it is.
                            if (responseBase.data.equals("ok")) {
                                reloading = true;
                                // The 1 is not used by the activity, which reloads the whole list.
                                mView.remove(1);
                            }
                        }
                    }

                    // Belongs to this one subscriber, so each request keeps its own flag.
                    private boolean reloading;

                    // On "ok" the loading dialog closes when the follow-up reload finishes;
                    // otherwise it is dismissed here.
                    @Override
                    public void onFinish() {
                        if (!reloading && isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void agree(int id, String user_ids) {
        Map<String, String> map = new HashMap<>();
        map.put("user_ids", user_ids);
        SixfootFactory.getService(YBApiservice.class).agree(id, map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<String>>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (isActive()) {
                            // A successful accept reloads the list the same way a refusal does.
                            if (responseBase.data.equals("ok")) {
                                reloading = true;
                                mView.addMember(1);
                            }
                        }
                    }

                    // Set only on success; it keeps onFinish from closing a dialog that the reload
                    // still needs.
                    private boolean reloading;

                    @Override
                    public void onFinish() {
                        // Without an "ok" reply no reload starts, so the dialog is closed here
                        // instead.
                        if (!reloading && isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void destroyView() {
        mView = null;
    }

    @Override
    public boolean isActive() {
        // False after destroyView, which turns later callbacks into no-ops.
        return mView != null;
    }
}
