/*
 * Looks up the place-item views by resource id in a source view and stores them in the fragment's
 * fields. It also attaches a click listener to the collect text view. The constructor must run
 * first, since it sets the target and the collect view that `unbind` reads. `unbind` then nulls
 * those fields, detaches the listener and clears the target, so a second call throws.
 */
package com.brivelin.sixfoot.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class PlacePoiItemFragment_ViewBinding<T extends PlacePoiItemFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the same view that got the listener, so that `unbind` can remove it without a fresh
   * lookup.
   */
  private View collectView;

  @UiThread
  public PlacePoiItemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivPoiCover = Utils.findRequiredViewAsType(source, R.id.iv_poi_cover, "field 'ivPoiCover'", ImageView.class);
    target.tvPoiName = Utils.findRequiredViewAsType(source, R.id.tv_poi_name, "field 'tvPoiName'", TextView.class);
    target.tvPoiBelong = Utils.findRequiredViewAsType(source, R.id.tv_poi_belong, "field 'tvPoiBelong'", TextView.class);
    target.tvPoiDescription = Utils.findRequiredViewAsType(source, R.id.tv_poi_description, "field 'tvPoiDescription'", TextView.class);
    target.viewSplitLine = Utils.findRequiredView(source, R.id.view_split_line, "field 'viewSplitLine'");
    // Looked up once as a plain `View` and cast afterwards, so the field, `collectView` and the
    // listener all refer to one instance.
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onClickCollect'");
    target.tvCollect = Utils.castView(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    collectView = view;
    view.setOnClickListener(new PlacePoiCollectClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `unbind` nulls `target` at its end, so any second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPoiCover = null;
    target.tvPoiName = null;
    target.tvPoiBelong = null;
    target.tvPoiDescription = null;
    target.viewSplitLine = null;
    target.tvCollect = null;

    // The listener was built with this binding and the target, so clearing it drops them from the
    // view.
    collectView.setOnClickListener(null);
    collectView = null;

    this.target = null;
  }
}
