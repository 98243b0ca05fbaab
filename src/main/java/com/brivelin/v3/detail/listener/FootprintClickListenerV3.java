package com.brivelin.v3.detail.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Footprint 点击监听器
 */
public interface FootprintClickListenerV3 {

    /**
     * 当用户点击一个足迹点时调用
     */
    void onFootprintClicked(int index, @NotNull String tripId);

    /**
     * 当中心点改变时调用
     */
    void onCenterPointChanged(int index, int lng, int lat, int zoom);

    /**
     * 当用户取消选中足迹时调用
     */
    void onFootprintDeselected();

    /**
     * 当用户选中参考足迹时调用
     */
    void onReferenceFootprintSelected(int idxChart1, int idxChart2, @NotNull String refTripId);
}
