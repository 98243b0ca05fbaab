/*
 * Declares the calls a home page screen makes to load pages, search, refresh users, change follow
 * state, and detach itself when its view goes away.
 */
package com.brivelin.sixfoot.lib.homepage;

import android.widget.Button;

import java.util.Map;

public interface MainPagePresenter {
    void loadMainPageInfo(int lastItemId, int pageSize);

    void loadCommunityInfo(long id, int lastItemId,int pageSize);

    void loadSearchResult(int i, int pageNum, int pageSize, Map<String, String> searchTripRequestBody);
    void refreshUsers(int count , int position);
    void followUser(MainPageBean.TargetDataBean.ExtendBean on, Button follow);
    void unFollowUser(MainPageBean.TargetDataBean.ExtendBean extend,Button mButton);
    void destroyView();
}
