/*
 * Binds a PlaceAdapter.PlaceHolder to its row layout: the constructor looks up the background
 * image, place name text, people-visited text, item container and a plain gray view by id and
 * assigns them to the holder, and unbind nulls them again so the holder drops its view references.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class PlaceAdapter$PlaceHolder_ViewBinding<T extends PlaceAdapter.PlaceHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceAdapter$PlaceHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class, and the quoted field name goes into that error message.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.tvPlacePeopleVisited = Utils.findRequiredViewAsType(source, R.id.tv_place_people_visited, "field 'tvPlacePeopleVisited'", TextView.class);
    target.rlPlaceItem = Utils.findRequiredViewAsType(source, R.id.rl_place_item, "field 'rlPlaceItem'", RelativeLayout.class);
    // This lookup has no type check, so any View with that id is accepted.
    target.viewGray = Utils.findRequiredView(source, R.id.view_gray, "field 'viewGray'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBg = null;
    target.tvPlaceName = null;
    target.tvPlacePeopleVisited = null;
    target.rlPlaceItem = null;
    target.viewGray = null;

    this.target = null;
  }
}
