/*
 * Callbacks for footprint entries keyed by long id: edit mode, selection, binding or showing a
 * detail, and deletion.
 */
package com.brivelin.sixfootPro.biz.home.callback;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;

public interface FootprintCallback {
    void setEditMode(boolean editMode);

    void selectFootprint(long id);

    void bindFootprintDetail(ResponseFootprintDetail fd);

    void showFootprintDetail(ResponseFootprintDetail fd);

    void deleteFootprint(long id);

    /**
     * Varargs takes any count of ids, zero included.
     */
    void deleteFootprints(long ...ids);
}
