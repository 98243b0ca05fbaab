/*
 * Callbacks for footprint selection events: a footprint with optional table info, a reference
 * footprint by API ids, deselection, and screen positions for the center point and popup.
 */
package com.brivelin.sixfootPro.map.amap.overlay;

import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FootprintClickListener {
    void onFootprintSelected(int id, @NotNull String sourceUri, @Nullable RMCollectedFootprintTable footprintInfo);
    void onReferenceFootprintSelected(int apiRefId, int sourceApiId, @NotNull String sourceUri);
    void onFootprintDeselected();
    void onCenterPointChanged(int x, int y, int x1, int y1);
    void setPopupWindowPosition(int x, int y);
}
