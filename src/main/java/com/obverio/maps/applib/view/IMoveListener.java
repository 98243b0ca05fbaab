package com.obverio.maps.applib.view;

/** Told when the tile map is dragged, re-centred or zoomed. */
public interface IMoveListener {

    /** The user drags the map. */
    void onMoveDetected();

    /** The map centre was set (or a drag ended). */
    void onCenterDetected();

    /** The zoom level changed. */
    void onZoomDetected();
}
