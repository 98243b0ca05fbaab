/*
 * Connects the five view fields of a collected-POI row holder to views looked up by id under a
 * source object. It returns an unbinder that later sets those fields back to null. bind must
 * finish before the holder uses its views. The returned unbinder can be used only once, because a
 * second unbind throws.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class PlacePoiCollectedAdapter$Holder$$ViewBinder<T extends PlacePoiCollectedAdapter.Holder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made first and keeps the target, so the same fields assigned below are the
    // ones it later clears.
    PlacePoiCollectedAdapter$Holder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    // A missing id makes findRequiredView throw, and castView converts the found view to the type
    // of the field it fills.
    target.ivCover = finder.castView(finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'"), R.id.iv_cover, "field 'ivCover'");
    target.tvPoiName = finder.castView(finder.findRequiredView(source, R.id.tv_poi_name, "field 'tvPoiName'"), R.id.tv_poi_name, "field 'tvPoiName'");
    target.tvPoiBelong = finder.castView(finder.findRequiredView(source, R.id.tv_poi_belong, "field 'tvPoiBelong'"), R.id.tv_poi_belong, "field 'tvPoiBelong'");
    target.tvPoiDescription = finder.castView(finder.findRequiredView(source, R.id.tv_poi_description, "field 'tvPoiDescription'"), R.id.tv_poi_description, "field 'tvPoiDescription'");
    target.tvSettleUnCollect = finder.castView(finder.findRequiredView(source, R.id.tv_settle_un_collect, "field 'tvSettleUnCollect'"), R.id.tv_settle_un_collect, "field 'tvSettleUnCollect'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PlacePoiCollectedAdapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call ends up here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Once the reference is released, the holder is no longer reachable through this unbinder.
      target = null;
    }

    protected void clearFields(T target) {
      target.ivCover = null;
      target.tvPoiName = null;
      target.tvPoiBelong = null;
      target.tvPoiDescription = null;
      target.tvSettleUnCollect = null;
    }
  }
}
