/*
 * Operations a home-page host implements for the list: refreshing, scroll reports, scrolling to a
 * range, event tracking, item clicks, and follow or unfollow state shown on a button and card
 * view.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.v7.widget.CardView;
import android.widget.Button;

import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.Map;

public interface HomePageCallbacks {
    void refresh();

    void onScrollChanged(int x, int y);

    void trackEvent(int page, int type, int regionId, Map<String, String> target);

    void onItemClicked(long itemId, int tmplType, int position);

    void setFollowState(MainPageBean.TargetDataBean.ExtendBean extend, Button button, CardView cardView);

    void scrollTo(int top, int bottom);

    void setUnfollowState(MainPageBean.TargetDataBean.ExtendBean extend, Button button, CardView cardView);
}
