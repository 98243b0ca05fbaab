/*
 * Connects a place row holder's cover ImageView, name and visited-count TextViews, RelativeLayout
 * container and a plain View to the views with the matching ids, and nulls all five on unbind.
 * Each id is required, so a missing one stops bind with an error naming the field.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class PlaceAdapter$PlaceHolder$$ViewBinder<T extends com.brivelin.sixfoot.adapters.PlaceAdapter.PlaceHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.iv_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.tv_place_name, "field 'tvPlaceName'");
    target.tvPlaceName = finder.castView(view, R.id.tv_place_name, "field 'tvPlaceName'");
    view = finder.findRequiredView(source, R.id.tv_place_people_visited, "field 'tvPlacePeopleVisited'");
    target.tvPlacePeopleVisited = finder.castView(view, R.id.tv_place_people_visited, "field 'tvPlacePeopleVisited'");
    view = finder.findRequiredView(source, R.id.rl_place_item, "field 'rlPlaceItem'");
    target.rlPlaceItem = finder.castView(view, R.id.rl_place_item, "field 'rlPlaceItem'");
    view = finder.findRequiredView(source, R.id.view_gray, "field 'viewGray'");
    // viewGray is declared as a plain View, so the found view is assigned without castView.
    target.viewGray = view;
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can return an InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.adapters.PlaceAdapter.PlaceHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null after the first unbind, so a repeated call throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.ivBg = null;
      target.tvPlaceName = null;
      target.tvPlacePeopleVisited = null;
      target.rlPlaceItem = null;
      target.viewGray = null;
    }
  }
}
