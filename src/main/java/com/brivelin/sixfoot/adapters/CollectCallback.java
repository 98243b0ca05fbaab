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
    // The position is read when the response arrives, not at click time. It is -1 if the row has
    // left the list.
    parent.holder.adapter.removeAt(parent.holder.getAdapterPosition());
  }
}
