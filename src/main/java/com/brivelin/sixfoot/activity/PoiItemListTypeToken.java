/*
 * Gson type token that captures the generic type List<ResponsePlacePoiItem>, so a JSON array can
 * be parsed into that list. It keeps the activity that created it.
 */
package com.brivelin.sixfoot.activity;

import com.google.gson.reflect.TypeToken;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;

import java.util.List;

class PoiItemListTypeToken extends TypeToken<List<ResponsePlacePoiItem>> {
    PoiItemListTypeToken(PlaceMapDetailActivity activity) {
        this.activity = activity;
    }

    final PlaceMapDetailActivity activity;
}
