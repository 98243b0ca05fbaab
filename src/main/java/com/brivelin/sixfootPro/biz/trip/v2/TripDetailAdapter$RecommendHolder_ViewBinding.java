/*
 * Binds a recommendation row of the trip detail list onto a TripDetailAdapter.RecommendHolder: a
 * RecyclerView plus an ad image, title, description and container. Like the header binding, it
 * implements Unbinder directly, so its unbind clears all five fields and the target itself.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$RecommendHolder_ViewBinding<T extends TripDetailAdapter.RecommendHolder> implements Unbinder {
  /**
   * Null after unbind, so a later unbind throws.
   */
  protected T target;

  @UiThread
  public TripDetailAdapter$RecommendHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Field and id names differ here (recyclerView from recycler_view). This binding only stores
    // the list view; it sets no adapter or layout manager on it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivAdView = Utils.findRequiredViewAsType(source, R.id.ivAdView, "field 'ivAdView'", ImageView.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tvAdTitle, "field 'tvAdTitle'", TextView.class);
    target.tvAdDescription = Utils.findRequiredViewAsType(source, R.id.tvAdDescription, "field 'tvAdDescription'", TextView.class);
    target.llAdMobile = Utils.findRequiredViewAsType(source, R.id.llAdMobile, "field 'llAdMobile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call; without it, the field writes below would throw
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ivAdView = null;
    target.tvAdTitle = null;
    target.tvAdDescription = null;
    target.llAdMobile = null;

    // Reset last so that the guard above catches any repeat call.
    this.target = null;
  }
}
