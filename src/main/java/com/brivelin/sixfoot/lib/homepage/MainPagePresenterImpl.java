/*
 * Loads home page, community and search lists and changes follow state on behalf of a
 * MainPageView. Every request runs on an io thread and reports back on the Android main thread
 * through a SixfootObservable, whose view callbacks first check that the view is still attached.
 * Page number 0 is a fresh first page rendered with renderInfo; a later page is appended with
 * renderNextPageInfo, or ends the list with noMoreData when it is empty. Follow and unfollow
 * update the bean and button before the request and undo both if it fails. destroyView drops the
 * view so late callbacks skip their view updates.
 */
package com.brivelin.sixfoot.lib.homepage;

import android.widget.Button;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceHomePage;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MainPagePresenterImpl implements MainPagePresenter {

    /**
     * destroyView sets this to null, and callbacks arriving after that must not touch it, which is
     * why each one checks for null first.
     */
    private MainPageView view;

    public MainPagePresenterImpl(MainPageView mainPageView) {
        this.view = mainPageView;
    }

    @Override
    public void loadMainPageInfo(int pageNum, int pageSize) {
        SixfootFactory.getService(IServiceHomePage.class).getHomePage(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean>> data) {
                        if (view == null) return;
                        // pageNum comes from the enclosing method and is effectively final, so the
                        // callback can still read it after loadMainPageInfo returns.
                        if (pageNum == 0) {
                            // A first page is rendered even if it is empty, while an empty later
                            // page marks the end of the list. For example, pageNum 0 with [] calls
                            // renderInfo([]), but pageNum 2 with [] calls noMoreData.
                            view.renderInfo(data.data);
                        } else {
                            if (CollectionUtils.isEmpty(data.data)){
                                view.noMoreData();
                            }else {
                                view.renderNextPageInfo(data.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) return;
                        view.hideLoading();
                    }

                    @Override
                    public void onError() {
                        // Runs the base error handling before the view check, so it happens even
                        // after the view is detached.
                        super.onError();
                        if (view == null) return;
                        // A failed load is reported with noMoreData as well as onError, just as an
                        // empty later page reports noMoreData.
                        view.noMoreData();
                        view.onError();
                    }
                });
    }

    @Override
    public void loadCommunityInfo(long id, int pageNum, int pageSize) {
        // Same flow as loadMainPageInfo, with id passed to getCommunityInfo along with the paging
        // values.
        SixfootFactory.getService(IServiceHomePage.class).getCommunityInfo(id, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean>>>(){
                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean>> data) {
                        if (view == null) return;
                        if (pageNum == 0) {
                            view.renderInfo(data.data);
                        }else {
                            if (CollectionUtils.isEmpty(data.data)) {
                                view.noMoreData();
                            }else {
                                view.renderNextPageInfo(data.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) return;
                        view.hideLoading();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view == null) return;
                        view.noMoreData();
                        view.onError();
                    }
                });
    }

    /**
     * @param searchType 1是搜计划 2是搜人 3是搜地点
     */
    @Override
    public void loadSearchResult(int searchType, int pageNum, int pageSize, Map<String,String> body) {

        // Unlike the callbacks, these calls on view run before any null check, so this method
        // expects an attached view.
        if (pageNum == 0){
            view.showPullRefreshView();
        }
        // Writes paging into the caller's map, changing that map in place; later values overwrite
        // earlier ones, so a second call with pageNum 1 replaces page_num "0" with "1".
        body.put("page_num", String.valueOf(pageNum));
        body.put("page_size", String.valueOf(pageSize));

        Observable<ResponseBase<List<MainPageBean>>> mainPageBeansOb = null;
            // Codes other than 1, 2 and 3 return here, before any request is made, so no callback
            // reaches the view for them.
            if (searchType == 1) {
                mainPageBeansOb = SixfootFactory.getService(IServiceHomePage.class).tripSearch(body);
            }else if (searchType == 3){
                mainPageBeansOb = SixfootFactory.getService(IServiceHomePage.class).placeSearch(body);
            }else if (searchType == 2){
                mainPageBeansOb = SixfootFactory.getService(IServiceHomePage.class).userSearch(body);
            }else {
                return;
            }
            mainPageBeansOb.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean>>>(){
                        @Override
                        public void onSuccess(ResponseBase<List<MainPageBean>> data) {
                            if (view == null) return;
                            if (pageNum == 0) {
                                view.renderInfo(data.data);
                                // For a search, the first page also drives the empty state: an
                                // empty result shows it and returns, and a non-empty one hides it.
                                if (CollectionUtils.isEmpty(data.data)) {
                                    view.showEmpty();
                                    return;
                                }else {
                                    view.hideEmpty();
                                }
                            } else {
                                if (CollectionUtils.isEmpty(data.data)) {
                                    view.noMoreData();
                                }else {
                                    view.renderNextPageInfo(data.data);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (view == null) return;
                            view.hideLoading();
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            if (view == null) return;
                            view.noMoreData();
                            view.onError();
                        }
                    });
    }

    @Override
    public void refreshUsers(int count , int position) {
        // Like loadSearchResult, this touches view before any null check; position is carried
        // through unchanged and handed back to the view with the result.
        view.showLoading();
        SixfootFactory.getService(IServiceHomePage.class).refreshUsers(count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<MainPageBean.TargetDataBean>>>(){
                    @Override
                    public void onSuccess(ResponseBase<List<MainPageBean.TargetDataBean>> data) {
                        if(view == null) return;
                        view.refreshUsers(data.data , position);
                    }

                    @Override
                    public void onFinish() {
                        if (view != null){
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void followUser(MainPageBean.TargetDataBean.ExtendBean user, Button btnView) {
        // Optimistic update: the bean and button change before the request is made, so the row
        // shows the new state immediately.
        user.setIs_following(true);
        HomePageUserAdapter.setFollowStatus(btnView);
        // getCreator_id returns a long, which is sent as its decimal string.
        SixfootFactory.getService(IServiceUser.class).followPserson(String.valueOf(user.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseSixfootSimpleData>() {
                    // Nothing to do on success, since the state was already applied.
                    @Override
                    public void onSuccess(ResponseSixfootSimpleData data) {

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // The rollback is skipped once the view is detached, leaving the bean
                        // marked as followed.
                        if (view == null) return;
                        user.setIs_following(false);
                        HomePageUserAdapter.setUnFollowStatus(btnView);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void unFollowUser(MainPageBean.TargetDataBean.ExtendBean user, Button btnView) {
        // Mirror of followUser: the state is cleared first and restored to followed if the request
        // fails.
        user.setIs_following(false);
        HomePageUserAdapter.setUnFollowStatus(btnView);
        SixfootFactory.getService(IServiceUser.class).unFollowPserson(String.valueOf(user.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseSixfootSimpleData>() {
                    @Override
                    public void onSuccess(ResponseSixfootSimpleData data) {

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view == null) return;
                        HomePageUserAdapter.setFollowStatus(btnView);
                        user.setIs_following(true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void destroyView() {
        // Only clears the reference; requests already in flight are not cancelled, and their
        // callbacks just find view null.
        view = null;
    }
}
