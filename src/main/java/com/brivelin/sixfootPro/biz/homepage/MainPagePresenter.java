/*
 * Declares the home-page operations a presenter offers: paged loading of the home feed, a
 * community feed and search results, refreshing a block of users, follow toggling, and detaching
 * its view.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.brivelin.sixfootPro.beans.MainPageBean.TargetDataBean;

import java.util.Map;

public interface MainPagePresenter {
    void loadHomePage(int pageIndex, int pageSize);
    void loadCommunityInfo(long communityId, int pageIndex, int pageSize);
    void search(int type, int pageIndex, int pageSize, Map<String, String> params);

    void refreshUsers(int pageIndex, int i);

    void detachView();

    void follow(TargetDataBean.ExtendBean extendBean, Button btn, CardView cardView);
    void unfollow(TargetDataBean.ExtendBean extendBean, Button btn, CardView cardView);
}
