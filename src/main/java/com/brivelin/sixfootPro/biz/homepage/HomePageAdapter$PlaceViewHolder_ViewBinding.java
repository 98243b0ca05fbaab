/*
 * Binds the title TextView and RecyclerView of a PlaceViewHolder from the source view, then
 * releases both in unbind(). The constructor must run first. unbind() nulls the two fields and
 * target, so calling it twice throws IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$PlaceViewHolder_ViewBinding<T extends HomePageAdapter.PlaceViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$PlaceViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvRecommendPlaceTitle = Utils.findRequiredViewAsType(source, R.id.tvRecommendPlaceTitle, "field 'tvRecommendPlaceTitle'", TextView.class);
    // If the layout lacks recyclerRecommendPlaces, or that view is not a RecyclerView,
    // construction throws here after tvRecommendPlaceTitle has already been set on the holder.
    target.recyclerRecommendPlaces = Utils.findRequiredViewAsType(source, R.id.recyclerRecommendPlaces, "field 'recyclerRecommendPlaces'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRecommendPlaceTitle = null;
    target.recyclerRecommendPlaces = null;

    this.target = null;
  }
}
