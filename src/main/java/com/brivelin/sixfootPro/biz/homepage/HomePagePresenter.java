/*
 * Turns home-page user actions into network calls. Each method gets a service from SixfootFactory,
 * runs the request on the IO scheduler and delivers the result on the Android main thread. It
 * hands the result to a dedicated observer that keeps this presenter and reads its view field,
 * skipping updates once refresh() has set that field to null. Follow and unfollow change the bean
 * and the button style before the request is sent and leave any rollback to their observers.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.v7.widget.CardView;
import android.widget.Button;

import com.brivelin.sixfoot.http.service.IServiceHomePage;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.MainPageBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class HomePagePresenter implements HomePageCallbacks {

    /**
     * Shared with every observer in this package; when it is null, arriving results are ignored.
     */
    HomePageView view;

    public HomePagePresenter(HomePageView view) {
        this.view = view;
    }

    @Override
    public void onScrollChanged(final int pageType, int itemType) {

        SixfootFactory.getService(IServiceHomePage.class)
                .getHomePage(pageType, itemType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomePageObserver(this, pageType));
    }

    @Override
    public void onItemClicked(long communityId, int page, int size) {
        SixfootFactory.getService(IServiceHomePage.class)
                .getCommunityInfo(communityId, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommunityInfoObserver(this, page));
    }

    @Override
    public void trackEvent(int searchType, final int pageType, int pageSize, Map<String, String> map) {

        // A first-page search clears the list before the request. map is changed in place, so the
        // caller's map keeps page_num and page_size afterwards.
        if (pageType == 0 && view != null) view.resetList();
        map.put("page_num", String.valueOf(pageType));
        map.put("page_size", String.valueOf(pageSize));

        Observable<ResponseBase<List<MainPageBean>>> observable;
        // Search types 1, 3 and 2 select the trip, place and user searches. Any other value
        // returns with no request, after the page keys have already been added.
        if (searchType == 1){

            observable =  SixfootFactory.getService(IServiceHomePage.class).tripSearch( map);
        }else if (searchType == 3){

            observable =  SixfootFactory.getService(IServiceHomePage.class).placeSearch( map);
        }else if (searchType == 2){

            observable =  SixfootFactory.getService(IServiceHomePage.class).userSearch( map);
        }else {

            return;
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSearchObserver(this, pageType));
    }

    @Override
    public void scrollTo(int pageType, int itemType) {
        // Loading is shown here and hidden by RefreshUsersObserver.onFinish. itemType reaches the
        // observer as the position passed to showUsers.
        if (view != null) view.showLoading();
        SixfootFactory.getService(IServiceHomePage.class)
                .refreshUsers(pageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RefreshUsersObserver(this, itemType));
    }

    @Override
    public void setFollowState(MainPageBean.TargetDataBean.ExtendBean extend, Button follow, CardView rl) {
        extend.setIs_following(true);
        HomePageUserAdapter.setFollowedStyle(follow, rl);
        SixfootFactory.getService(IServiceUser.class)
                .followPserson(String.valueOf(extend.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FollowObserver(this, extend, follow, rl));

    }

    @Override
    public void setUnfollowState(MainPageBean.TargetDataBean.ExtendBean extend, Button follow, CardView rl) {
        extend.setIs_following(false);
        HomePageUserAdapter.setUnfollowStyle(follow, rl);
        SixfootFactory.getService(IServiceUser.class)
                .unFollowPserson(String.valueOf(extend.getCreator_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnfollowObserver(this, follow, rl, extend));
    }

    @Override
    public void refresh() {

        view = null;
    }
}
