/*
 * Immutable event carrying the place POI item whose collected state changed, so that listeners can
 * update how that item is shown.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;

/**
 * 收藏pidItem的状态
 */
public class EventPlacePidCollectStateChange {
    public final ResponsePlacePoiItem placePoiItem;

    public EventPlacePidCollectStateChange(ResponsePlacePoiItem placePoiItem) {
        this.placePoiItem = placePoiItem;
    }
}
