/*
 * View contract for the home list: setting a title, showing items by long ids, removing one by
 * footprint id, and showing or hiding sync loading.
 */
package com.brivelin.sixfootPro.biz.home.contract;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface HomeView extends IBaseView{
    void showTitle(String title);
    void showItems(long...ids);
    void showHomeItem(long id);
    void removeItem(long footprintId);
    void showSyncLoading();
    void hideSyncLoading();
}
