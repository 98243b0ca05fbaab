/*
 * View callbacks for collecting and deleting footprints, covering sync loading shown and hidden,
 * success or failure by id, and messages.
 */
package com.brivelin.sixfootPro.biz.home.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

/**
 * 收藏
 */
public interface CollectFootprintView extends IBaseView {
    void showSyncLoading();
    void onFootprintCollected(long id);
    void showMessage(String msg);
    void onFootprintsDeleted(long... footprintsId);
    void hideSyncLoading();
    void onFootprintCollectFailed(long footprintId);
}
