/*
 * Binds the place row holder's cover, title and subtitle fields to views found by id in the row,
 * failing if one is missing or of the wrong type. unbind sets the fields to null and throws if it
 * is called a second time.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;

public class HomePagePlaceAdapter$PlaceHolder_ViewBinding<T extends HomePagePlaceAdapter.PlaceHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePagePlaceAdapter$PlaceHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks both that the view exists and that it has the expected type.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvTitle = null;
    target.tvSubtitle = null;

    this.target = null;
  }
}
