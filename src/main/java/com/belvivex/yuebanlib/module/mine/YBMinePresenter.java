/*
 * Fetches one page of cards from one of two service endpoints and passes the result to the view.
 * Both fetch methods run the request on the IO scheduler, deliver on the main thread and apply the
 * same rule: page 0 replaces the list or shows the empty state, and a later page appends or ends
 * paging. The only state is the view reference, which destroyView clears and isActive tests, so
 * callbacks that arrive after teardown do nothing.
 */
package com.belvivex.yuebanlib.module.mine;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBCard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class YBMinePresenter implements YBMineContract.Presenter {


    private YBMineContract.View mView;

    public YBMinePresenter(YBMineContract.View view) {
        mView = view;
    }


    @Override
    public void getMineList(int  page_num, int page_size) {
        // Pages are numbered from 0 here, matching the start index the fragment gives its list; a
        // caller that passed 1 for its first page would have that result appended instead of
        // replacing the list.
        SixfootFactory.getService(YBApiservice.class).getMyYB(page_num,page_size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBCard>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<YBCard>> responseBase) {
                        // Returns early once destroyView has nulled mView, so a response that
                        // lands after the fragment's view is gone never touches it.
                        if (!isActive()) return;
                        if (page_num == 0) {
                            if (responseBase.data.isEmpty()) {
                                mView.showEmpty();
                            } else {
                                mView.showContent();
                                mView.setList(responseBase.data);
                            }
                        } else {
                            // An empty later page, say page 3 with no cards, ends paging instead
                            // of showing the empty state, so the cards already loaded stay on
                            // screen.
                            if (responseBase.data.isEmpty()) {
                                // 没有更多数据了所有数据了
                                mView.noMoreData();
                            } else {
                                mView.completeLoadMore();
                                mView.addList(responseBase.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            // Loading is hidden from onFinish, separate from onSuccess, and again
                            // only while a view is attached.
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void getJoinList(int page_num, int page_size) {
        // Same flow as getMineList but against getJoinYB; a change to the paging rule has to be
        // made in both methods.
        SixfootFactory.getService(YBApiservice.class).getJoinYB(page_num,page_size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBCard>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<YBCard>> responseBase) {
                        if (!isActive()) return;
                        if (page_num == 0) {
                            if (responseBase.data.isEmpty()) {
                                mView.showEmpty();
                            } else {
                                mView.showContent();
                                mView.setList(responseBase.data);
                            }
                        } else {
                            if (responseBase.data.isEmpty()) {
                                // 没有更多数据了所有数据了
                                mView.noMoreData();
                            } else {
                                mView.completeLoadMore();
                                mView.addList(responseBase.data);
                            }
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
    public void destroyView() {
        mView = null;
    }

    @Override
    public boolean isActive() {
        return mView != null;
    }

}
