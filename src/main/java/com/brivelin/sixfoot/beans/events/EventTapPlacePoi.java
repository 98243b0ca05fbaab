/*
 * Immutable event that carries one place POI item, taken from a server response, to its listeners.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;

public class EventTapPlacePoi {
    public final ResponsePlacePoiItem placePoiItem;

    public EventTapPlacePoi(ResponsePlacePoiItem placePoiItem) {
        this.placePoiItem = placePoiItem;
    }
}
