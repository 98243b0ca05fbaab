/*
 * Loads feed pages, community posts, search results and suggested users, passes them to a
 * HomePageView, and toggles follow state on user cards. Each request gets a service interface from
 * SixfootFactory, runs on the RxJava io scheduler and delivers its callbacks on the Android main
 * thread through an anonymous SixfootObservable with onSuccess, onError and onFinish hooks. The
 * only shared state is the view reference, which detachView clears. Every response callback checks
 * that reference first, so results that arrive after detach are dropped. Page index 0 replaces the
 * list; higher pages either append rows or signal that nothing more is available.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.widget.Button;

import com.brivelin.sixfoot.http.service.IServiceHomePage;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class HomePagePresenterImpl implements HomePagePresenter {

    /**
     * Set by the constructor and nulled by detachView. The anonymous observers read this field
     * when they fire, not when they are created, so a detach between request and response stops
     * later UI updates.
     */
    private HomePageView view;

    public HomePagePresenterImpl(HomePageView view) {
        this.view = view;
    }

    /**
     * The observer reads pageIndex to choose between replace and append. For example, page 0 with
     * three items calls refreshList, while page 2 with an empty result calls showNoMore.
     */
    @Override
    public void loadHomePage(final int pageIndex, int pageSize) {
        IServiceHomePage service = SixfootFactory.getService(IServiceHomePage.class);
        Observable<ResponseBase<List<MainPageBean>>> observable = service.getHomePage(pageIndex, pageSize);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleHomePage((ResponseBase<List<MainPageBean>>) o);
                    }

                    // Page 0 always goes to refreshList, even when the data is empty. On later
                    // pages, an empty result (as CollectionUtils.isEmpty reports it) ends paging
                    // instead of appending.
                    private void handleHomePage(ResponseBase<List<MainPageBean>> response) {
                        if (view != null) {
                            if (pageIndex == 0) {
                                view.refreshList(response.data);
                            } else {
                                if (CollectionUtils.isEmpty(response.data)) {
                                    view.showNoMore();
                                } else {
                                    view.appendList(response.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // The base handling runs first. Then, on any page, the list is marked as
                        // having no more data and the error state is shown.
                        super.onError();
                        if (view != null) {
                            view.showNoMore();
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading indicator unless the view has already been detached.
                        if (view == null) return;
                        view.hideLoading();
                    }


                });
    }

    /**
     * Uses the same result handling as loadHomePage, but the request is scoped by creatorId. The
     * anonymous class captures pageIndex even though it is not declared final.
     */
    @Override
    public void loadCommunityInfo(long creatorId, int pageIndex, int pageSize) {
        IServiceHomePage service = SixfootFactory.getService(IServiceHomePage.class);
        Observable<ResponseBase<List<MainPageBean>>> observable = service.getCommunityInfo(creatorId, pageIndex, pageSize);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleHomePage((ResponseBase<List<MainPageBean>>) o);
                    }


                    // Duplicates the feed branching: page 0 replaces the list, and later pages
                    // append or show no-more.
                    private void handleHomePage(ResponseBase<List<MainPageBean>> response) {
                        if (view != null) {
                            if (pageIndex == 0) {
                                view.refreshList(response.data);
                            } else {
                                if (CollectionUtils.isEmpty(response.data)) {
                                    view.showNoMore();
                                } else {
                                    view.appendList(response.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null) {
                            view.showNoMore();
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) return;
                        view.hideLoading();
                    }
                });
    }

    /**
     * The type selects the endpoint: 1 for trips, 2 for users and 3 for places. Any other value
     * returns without sending a request. The caller's map is modified in place, so existing
     * page_num and page_size entries are overwritten. For example, pageIndex 0 and pageSize 20
     * store "0" and "20".
     */
    @Override
    public void search(int type, final int pageIndex, int pageSize, Map<String, String> params) {
        if (pageIndex == 0) {
            // This is called directly on the field, so search expects an attached view when it
            // starts.
            view.showRefreshing();
        }
        params.put("page_num", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        Observable<ResponseBase<List<MainPageBean>>> observable;
        if (type == 1) {
            observable = SixfootFactory.getService(IServiceHomePage.class).tripSearch(params);
        } else if (type == 3) {
            observable = SixfootFactory.getService(IServiceHomePage.class).placeSearch(params);
        } else if (type == 2) {
            observable = SixfootFactory.getService(IServiceHomePage.class).userSearch(params);
        } else {
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSearchResult((ResponseBase<List<MainPageBean>>) o);
                    }

                    // Unlike the feed handlers, the first page also switches the view between its
                    // empty and content states, depending on whether any results came back.
                    private void handleSearchResult(ResponseBase<List<MainPageBean>> response) {
                        if (view != null) {
                            if (pageIndex == 0) {
                                view.refreshList(response.data);
                                if (CollectionUtils.isEmpty(response.data)) {
                                    view.showEmpty();
                                } else {
                                    view.showContent();
                                }
                            } else {
                                if (CollectionUtils.isEmpty(response.data)) {
                                    view.showNoMore();
                                } else {
                                    view.appendList(response.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null) {
                            view.showNoMore();
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) return;
                        view.hideLoading();
                    }
                });
    }

    /**
     * Only modPosition is sent to the server. pageIndex is passed back to showUsers unchanged,
     * together with the returned list.
     */
    @Override
    public void refreshUsers(int modPosition, final int pageIndex) {
        // Like search, this uses the view without a null check, so an attached view is expected.
        view.showLoading();
        IServiceHomePage service = SixfootFactory.getService(IServiceHomePage.class);
        Observable<ResponseBase<List<MainPageBean.TargetDataBean>>> observable = service.refreshUsers(modPosition);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUsers((ResponseBase<List<MainPageBean.TargetDataBean>>) o);
                    }

                    private void handleUsers(ResponseBase<List<MainPageBean.TargetDataBean>> response) {
                        if (view != null) {
                            view.showUsers(response.data, pageIndex);
                        }
                    }

                    // This observer has no onError override, so failures get only the base
                    // SixfootObservable handling.
                    @Override
                    public void onFinish() {
                        if (view == null) return;
                        view.hideLoading();
                    }
                });
    }

    /**
     * The bean flag and the button switch to followed before the request is sent. The request
     * carries the creator id as a string. Success changes nothing further; onError reverts the
     * flag and the button.
     */
    @Override
    public void follow(final MainPageBean.TargetDataBean.ExtendBean extendBean, final Button button) {
        extendBean.setIs_following(true);
        HomePageUserAdapter.showFollowed(button);
        IServiceUser service = SixfootFactory.getService(IServiceUser.class);
        service.followPserson(String.valueOf(extendBean.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleFollowResult((ResponseSixfootSimpleData) o);
                    }

                    private void handleFollowResult(ResponseSixfootSimpleData data) {
                        //nothing

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // After detach, the revert is skipped, so the bean and the button keep
                        // their followed state even if the request failed.
                        if (view == null) return;
                        extendBean.setIs_following(false);
                        HomePageUserAdapter.showUnfollowed(button);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Mirrors follow. The bean and the button switch to unfollowed before the request, and onError
     * restores the followed state.
     */
    @Override
    public void unfollow(final MainPageBean.TargetDataBean.ExtendBean extendBean, final Button button) {
        extendBean.setIs_following(false);
        HomePageUserAdapter.showUnfollowed(button);
        IServiceUser service = SixfootFactory.getService(IServiceUser.class);
        service.unFollowPserson(String.valueOf(extendBean.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleFollowResult((ResponseSixfootSimpleData) o);
                    }

                    private void handleFollowResult(ResponseSixfootSimpleData data) {
                        //nothing
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // As in follow, a failure that arrives after detach leaves the unfollowed
                        // state in place.
                        if (view == null) return;
                        HomePageUserAdapter.showFollowed(button);
                        extendBean.setIs_following(true);
                    }


                    @Override
                    public void onFinish() {

                    }


                });
    }


    /**
     * Subscriptions are not disposed here. Requests still in flight complete, but their null
     * checks keep them from touching the view.
     */
    @Override
    public void detachView() {
        view = null;
    }
}
