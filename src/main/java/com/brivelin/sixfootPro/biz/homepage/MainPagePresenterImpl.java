/*
 * Drives a MainPageView from network calls made through service interfaces that SixfootFactory
 * supplies. Every request runs on the io scheduler and delivers its result on the Android main
 * thread. Every callback checks the view field first, because detachView can null it while a
 * request is still in flight. The three list loaders share one paging rule: page 0 replaces the
 * list, a later empty page reports no more data, and a later non-empty page is appended. Follow
 * and unfollow change the bean and the button before the request and undo that change on error.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.brivelin.sixfoot.http.service.IServiceHomePage;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.beans.MainPageBean.TargetDataBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MainPagePresenterImpl implements MainPagePresenter {

    /**
     * The only field. The constructor sets it and detachView nulls it; after that, every callback
     * returns without touching the view.
     */
    private MainPageView view;

    public MainPagePresenterImpl(MainPageView view) {
        this.view = view;
    }

    @Override
    public void loadHomePage(int pageNum, int pageSize) {
        SixfootFactory.getService(IServiceHomePage.class).getHomePage(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean>>>() {

                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean>> listResponse) {
                        // handleHomePage reads pageNum from the enclosing call; the anonymous
                        // class can capture the parameter because it is never reassigned.
                        handleHomePage(listResponse);
                    }

                    @Override
                    public void onError() {
                        // The base class's onError runs first. An error then reports both no more
                        // data and the error state.
                        super.onError();
                        if(null != view) {
                            view.showNoMoreData();
                            view.showError();
                        }
                    }

                    private void handleHomePage(ResponseBase<List<MainPageBean>> listResponse) {
                        // A response without data leaves the view unchanged, including the
                        // no-more-data state.
                        if (null == listResponse || null == listResponse.data) {
                            return;
                        }

                        if (null == view) {
                            return;
                        }

                        // For example, page 0 with three items calls showData with those three.
                        // Page 2 with an empty list calls showNoMoreData and keeps what is shown.
                        // Page 0 with an empty list still calls showData, and there is no separate
                        // empty state here.
                        if (pageNum == 0) {
                            view.showData(listResponse.data);
                        } else {
                            if (CollectionUtils.isEmpty(listResponse.data)) {
                                view.showNoMoreData();
                            } else {
                                view.appendData(listResponse.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish that arrives after detachView does nothing.
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadCommunityInfo(long communityId, int pageNum, int pageSize) {
        // Same flow and paging rule as loadHomePage, run against the community feed for
        // communityId.
        SixfootFactory.getService(IServiceHomePage.class).getCommunityInfo(communityId, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean>>>() {

                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean>> listResponse) {
                        handleCommunityInfo(listResponse);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if(null != view) {
                            view.showNoMoreData();
                            view.showError();
                        }
                    }

                    private void handleCommunityInfo(ResponseBase<List<MainPageBean>> listResponse) {
                        if (null == listResponse || null == listResponse.data) {
                            return;
                        }

                        if (null == view) {
                            return;
                        }

                        if (pageNum == 0) {
                            view.showData(listResponse.data);
                        } else {
                            if (CollectionUtils.isEmpty(listResponse.data)) {
                                view.showNoMoreData();
                            } else {
                                view.appendData(listResponse.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void search(int type, int pageNum, int pageSize, Map<String, String> params) {
        // The list is cleared before the type check, so page 0 with an unknown type still empties
        // it even though no request is sent. view is used here without a null check, so calling
        // search after detachView with pageNum 0 throws NullPointerException.
        if (pageNum == 0) {
            view.clearList();
        }
        // The caller's map is changed: page_num and page_size are written into it and replace any
        // earlier values, so a reused map keeps the last page requested.
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        Observable<ResponseBase<List<MainPageBean>>> observable = null;
        // Type 1 searches trips, 2 searches users and 3 searches places. Any other type returns
        // with no request and no further view callback.
        if(type == 1) {
            observable = SixfootFactory.getService(IServiceHomePage.class).tripSearch(params);
        } else if (type == 3) {
            observable = SixfootFactory.getService(IServiceHomePage.class).placeSearch(params);
        } else if (type == 2){
            observable = SixfootFactory.getService(IServiceHomePage.class).userSearch(params);
        } else {
            return;
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean>>>() {

                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean>> listResponse) {
                        handleSearch(listResponse);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if(null != view) {
                            view.showNoMoreData();
                            view.showError();
                        }
                    }

                    private void handleSearch(ResponseBase<List<MainPageBean>> listResponse) {
                        if (null == listResponse || null == listResponse.data) {
                            return;
                        }

                        if (null == view) {
                            return;
                        }

                        // Unlike the feed loaders, page 0 here also switches between the empty and
                        // content states. For example, page 0 with no results calls showData with
                        // the empty list and then showEmpty.
                        if (pageNum == 0) {
                            view.showData(listResponse.data);
                            if (CollectionUtils.isEmpty(listResponse.data)) {
                                view.showEmpty();
                            } else {
                                view.showContent();
                            }
                        } else {
                            if (CollectionUtils.isEmpty(listResponse.data)) {
                                view.showNoMoreData();
                            } else {
                                view.appendData(listResponse.data);
                            }
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                    }
                });

    }

    @Override
    public void refreshUsers(int num, final int position) {
        // showLoading runs without checking view, so calling refreshUsers after detachView throws
        // NullPointerException.
        view.showLoading();
        SixfootFactory.getService(IServiceHomePage.class).refreshUsers(num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean.TargetDataBean>>>(){

                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean.TargetDataBean>> data) {
                        handleRefreshUsers(data);
                    }

                    private void handleRefreshUsers(ResponseBase<List<MainPageBean.TargetDataBean>> data) {
                        // A null payload leaves the users unchanged.
                        if (null == data || null == data.data) {
                            return;
                        }

                        if (null == view) {
                            return;
                        }

                        // The list is passed on as received, even when it is empty, together with
                        // the caller's position.
                        view.updateUsers(data.data, position);
                    }

                    @Override
                    public void onFinish() {
                        if (null != view) {
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void follow(final TargetDataBean.ExtendBean extendBean, final Button btn, final CardView cardView) {

        // Update the UI right away and revert it if the request fails
        extendBean.setIs_following(true);
        HomePageUserAdapter.setFollowed(btn, cardView);

        // The creator id is sent in string form; for example, 42 becomes "42".
        SixfootFactory.getService(IServiceUser.class).followPserson(String.valueOf(extendBean.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseSixfootSimpleData>() {

                    @Override
                    public void onSuccess(ResponseSixfootSimpleData data) {
                        handleFollowResult(data);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // The rollback runs only while a view is attached. After detachView, the
                        // bean and the button keep the optimistic followed state even though the
                        // request failed.
                        if (null == view) {
                            return;
                        }
                        extendBean.setIs_following(false);
                        HomePageUserAdapter.setUnfollowed(btn, cardView);
                    }

                    private void handleFollowResult(ResponseSixfootSimpleData data) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void unfollow(final TargetDataBean.ExtendBean extendBean, final Button btn, final CardView cardView) {

        // Update the UI right away and revert it if the request fails
        extendBean.setIs_following(false);
        HomePageUserAdapter.setUnfollowed(btn, cardView);

        SixfootFactory.getService(IServiceUser.class).unFollowPserson(String.valueOf(extendBean.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseSixfootSimpleData>() {

                    @Override
                    public void onSuccess(ResponseSixfootSimpleData data) {
                        handleUnfollowResult(data);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (null == view) {
                            return;
                        }
                        // Restores the button to followed and the bean to following, undoing the
                        // change made before the request.
                        HomePageUserAdapter.setFollowed(btn, cardView);
                        extendBean.setIs_following(true);
                    }

                    private void handleUnfollowResult(ResponseSixfootSimpleData data) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void detachView() {
        // Callbacks still in flight run later, see null and return early. This class has no attach
        // method, so a new view needs a new presenter.
        this.view = null;
    }


}
