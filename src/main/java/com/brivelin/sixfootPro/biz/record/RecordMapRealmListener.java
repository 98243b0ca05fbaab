/*
 * Reacts to any change in a Realm result set by calling the fragment's onFootprintUnCollected with
 * 0 and marking its footprint overlay for a refresh, without reading the results themselves.
 */
package com.brivelin.sixfootPro.biz.record;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

class RecordMapRealmListener implements RealmChangeListener<RealmResults> {
    final RecordMapFragment fragment;

    RecordMapRealmListener(RecordMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(RealmResults results) {
        refresh(results);
    }

    public void refresh(RealmResults results) {
        fragment.onFootprintUnCollected(0L);
        fragment.footprintPoiOverlay.needRefresh();
    }
}
