package com.brivelin.sixfoot.adapters;

import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

/**
 * Result handler for one collect request, tied to the listener that sent it.
 */
class CollectCallback extends SixfootObservable<ResponsePlacePoiCollect> {
  final CollectClickListener parent;

  CollectCallback(CollectClickListener parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess(ResponsePlacePoiCollect collection) {
    onCollected(collection);
  }

  @Override
  public void onFinish() {

  }

  public void onCollected(ResponsePlacePoiCollect responsePlacePoiCollect) {
    // The item's position is looked up when the response arrives, so rows removed or rebound in
    // the meantime are accounted for. An item no longer listed gives -1, which removes nothing.
    parent.holder.adapter.removeAt(parent.holder.adapter.getItems().indexOf(parent.item));
  }
}
