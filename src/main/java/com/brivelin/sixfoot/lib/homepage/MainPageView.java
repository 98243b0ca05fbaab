/*
 * Callbacks a presenter uses to draw a home page screen beyond IBaseView: first and later pages,
 * end of data, errors, user refresh and empty state.
 */
package com.brivelin.sixfoot.lib.homepage;

import com.brivelin.sixfoot.lib.base.IBaseView;

import java.util.List;

public interface MainPageView extends IBaseView {
    void renderInfo(List<MainPageBean> data);

    void renderNextPageInfo(List<MainPageBean> data);

    void noMoreData();

    void onError();

    void refreshAdapter();

    void refreshUsers(List<MainPageBean.TargetDataBean> targetDataBeanList , int position);

    void showPullRefreshView();

    void hideEmpty();
}
