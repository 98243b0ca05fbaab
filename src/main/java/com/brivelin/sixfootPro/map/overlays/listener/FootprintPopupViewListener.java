package com.brivelin.sixfootPro.map.overlays.listener;

import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;

/**
 * What the footprint overlays tell the map screen that shows the footprint pop-ups: a footprint or
 * a collected footprint was tapped (show its card) or tapped away, or the map should move so a
 * pop-up fits (screen point that should become the centre).
 */
public interface FootprintPopupViewListener {

    void onShowFootprintPopupView(int index);

    void onHideFootprintPopupView(int index);

    void onShowCollectedFootprintView(RMCollectedFootprintTable footprint);

    void onHideCollectedFootprintView();

    void onMoveMap(int centerX, int centerY);
}
