/*
 * Handles a click on a collected place item by sending doCollect for the item's id with an empty
 * second argument. The request runs on the io scheduler and its result is delivered on the Android
 * main thread to a CollectCallback, which removes the item from the holder's adapter.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;

import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class CollectClickListener implements View.OnClickListener {
  final PlacePoiCollectedAdapter.Holder holder;
  final ResponsePlacePoiItem item;

  CollectClickListener(PlacePoiCollectedAdapter.Holder holder, ResponsePlacePoiItem item) {
    this.holder = holder;
    this.item = item;
  }

  @Override
  public void onClick(View v) {

    IServicePlace place = SixfootFactory.getService(IServicePlace.class);
    place.doCollect(item.id, "")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CollectCallback(this));
  }
}
