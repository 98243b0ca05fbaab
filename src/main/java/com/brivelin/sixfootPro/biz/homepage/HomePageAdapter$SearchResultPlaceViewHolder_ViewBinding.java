/*
 * Binds eight view fields of a SearchResultPlaceViewHolder from the source view: four for a left
 * item and four matching ones for a right item. The constructor looks up each id under source.
 * unbind() nulls all eight fields and clears target, so it must follow construction and works only
 * once.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public class HomePageAdapter$SearchResultPlaceViewHolder_ViewBinding<T extends HomePageAdapter.SearchResultPlaceViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$SearchResultPlaceViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The covers use RatioImageView rather than a plain ImageView. The layout elements for
    // ivPlaceCoverLeft and ivPlaceCoverRight must be that class or a subclass, or
    // findRequiredViewAsType throws IllegalStateException.
    target.ivPlaceCoverLeft = Utils.findRequiredViewAsType(source, R.id.ivPlaceCoverLeft, "field 'ivPlaceCoverLeft'", RatioImageView.class);
    target.tvPlaceNameLeft = Utils.findRequiredViewAsType(source, R.id.tvPlaceNameLeft, "field 'tvPlaceNameLeft'", TextView.class);
    target.tvPlacePeopleVisitedCountLeft = Utils.findRequiredViewAsType(source, R.id.tvPlacePeopleVisitedCountLeft, "field 'tvPlacePeopleVisitedCountLeft'", TextView.class);
    target.ivPlaceCoverRight = Utils.findRequiredViewAsType(source, R.id.ivPlaceCoverRight, "field 'ivPlaceCoverRight'", RatioImageView.class);
    target.tvPlaceNameRight = Utils.findRequiredViewAsType(source, R.id.tvPlaceNameRight, "field 'tvPlaceNameRight'", TextView.class);
    target.tvPlacePeopleVisitedCountRight = Utils.findRequiredViewAsType(source, R.id.tvPlacePeopleVisitedCountRight, "field 'tvPlacePeopleVisitedCountRight'", TextView.class);
    // The two frames are looked up last. A failure here leaves the six fields above already set on
    // the holder, because assignments happen one at a time.
    target.framePlaceItemLeft = Utils.findRequiredViewAsType(source, R.id.framePlaceItemLeft, "field 'framePlaceItemLeft'", FrameLayout.class);
    target.framePlaceItemRight = Utils.findRequiredViewAsType(source, R.id.framePlaceItemRight, "field 'framePlaceItemRight'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPlaceCoverLeft = null;
    target.tvPlaceNameLeft = null;
    target.tvPlacePeopleVisitedCountLeft = null;
    target.ivPlaceCoverRight = null;
    target.tvPlaceNameRight = null;
    target.tvPlacePeopleVisitedCountRight = null;
    target.framePlaceItemLeft = null;
    target.framePlaceItemRight = null;

    this.target = null;
  }
}
