/*
 * Screen contract that the homepage observers drive: replacing or appending the list, showing
 * users at a position, list and network errors, the empty state and resetting the list before a
 * first search page.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

public interface HomePageView extends IBaseView {

    void hideEmpty();
    void showHomePage(final List<MainPageBean> beans);
    void showUsers(List<MainPageBean.TargetDataBean> beans, int position);
    void showListError();
    void appendHomePage(final List<MainPageBean> beans);
    void showNetworkError();
    void showRefreshing();
    void resetList();
}
