/*
 * Presenter calls for loading, showing and updating footprint details, toggling edit mode, and
 * collecting and deleting footprints.
 */
package com.brivelin.sixfootPro.biz.home.presenter;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;

/**
 * 收藏夹
 */
public interface CollectedFootprintPresenter {
    void loadFootprintDetail(long id);
    void showFootprintDetail(ResponseFootprintDetail data);
    void setEditMode(boolean b);
    /**
     * Varargs let one call pass several ids, or none at all.
     */
    void deleteFootprints(long... footprintsId);
    void collectFootprint(long footprintId);
    void updateFootprintDetail(ResponseFootprintDetail data);
}
