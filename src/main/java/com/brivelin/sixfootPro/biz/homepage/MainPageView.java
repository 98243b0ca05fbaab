/*
 * Declares the screen callbacks MainPagePresenterImpl drives: replacing, appending and clearing
 * the list, the end-of-list, error and content states, and swapping in refreshed users, on top of
 * what IBaseView declares.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

public interface MainPageView extends IBaseView {
    void showData(List<MainPageBean> list);
    void showNoMoreData();
    void appendData(List<MainPageBean> list);
    void showError();
    void clearList();
    /**
     * position is the value that was passed to refreshUsers.
     */
    void updateUsers(List<MainPageBean.TargetDataBean> data, int position);

    void showContent();
}
