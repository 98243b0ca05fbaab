/*
 * Mutable holder for one rectangle drag: a start point, an end point and the image view of the
 * handle being dragged. All three start null and every setter accepts null, so readers must check
 * each before use; nothing ties the fields to one another.
 */
package com.brivelin.sixfootPro.biz.marker;

import android.widget.ImageView;

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint;

import org.jetbrains.annotations.Nullable;

final class OfflineRectangleDrag {
    @Nullable
    public OfflineAreaPoint startPoint;

    @Nullable
    public ImageView handleView;

    @Nullable
    public OfflineAreaPoint endPoint;

    public OfflineRectangleDrag() {}

    @Nullable
    public final OfflineAreaPoint getStartPoint() {
        return this.startPoint;
    }

    public final void setStartPoint(@Nullable OfflineAreaPoint offlineAreaPoint) {
        this.startPoint = offlineAreaPoint;
    }

    @Nullable
    public final ImageView getHandleView() {
        return this.handleView;
    }

    public final void setHandleView(@Nullable ImageView imageView) {
        this.handleView = imageView;
    }

    @Nullable
    public final OfflineAreaPoint getEndPoint() {
        return this.endPoint;
    }

    public final void setEndPoint(@Nullable OfflineAreaPoint offlineAreaPoint) {
        this.endPoint = offlineAreaPoint;
    }
}
