/*
 * Wires a PlacePoiCollectedAdapter.Holder to its item view: the constructor fills the holder's
 * cover image and its name, belonging, description and settle un-collect text views from source,
 * and unbind reverses that by setting each field to null. The binding is built on the UI thread,
 * and unbind is allowed once.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class PlacePoiCollectedAdapter$Holder_ViewBinding<T extends PlacePoiCollectedAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public PlacePoiCollectedAdapter$Holder_ViewBinding(T target, View source) {
    // The target is saved before the lookups so that unbind can clear the same holder later.
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvPoiName = Utils.findRequiredViewAsType(source, R.id.tv_poi_name, "field 'tvPoiName'", TextView.class);
    target.tvPoiBelong = Utils.findRequiredViewAsType(source, R.id.tv_poi_belong, "field 'tvPoiBelong'", TextView.class);
    target.tvPoiDescription = Utils.findRequiredViewAsType(source, R.id.tv_poi_description, "field 'tvPoiDescription'", TextView.class);
    target.tvSettleUnCollect = Utils.findRequiredViewAsType(source, R.id.tv_settle_un_collect, "field 'tvSettleUnCollect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvPoiName = null;
    target.tvPoiBelong = null;
    target.tvPoiDescription = null;
    target.tvSettleUnCollect = null;

    this.target = null;
  }
}
