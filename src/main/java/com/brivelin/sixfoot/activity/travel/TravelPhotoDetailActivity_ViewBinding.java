/*
 * Binds the photo ImageView and two TextViews of the activity's layout into its fields; unbind
 * sets all three to null before dropping the activity reference. The constructor must run on the
 * UI thread.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TravelPhotoDetailActivity_ViewBinding<T extends TravelPhotoDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TravelPhotoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order, so if the photo id is missing, neither text field is assigned.
    target.iv_travel_photo_detail_photo = Utils.findRequiredViewAsType(source, R.id.iv_travel_photo_detail_photo, "field 'iv_travel_photo_detail_photo'", ImageView.class);
    target.tv_travel_detail_destination_date = Utils.findRequiredViewAsType(source, R.id.tv_travel_detail_destination_date, "field 'tv_travel_detail_destination_date'", TextView.class);
    target.tv_travel_photo_detail_title = Utils.findRequiredViewAsType(source, R.id.tv_travel_photo_detail_title, "field 'tv_travel_photo_detail_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_travel_photo_detail_photo = null;
    target.tv_travel_detail_destination_date = null;
    target.tv_travel_photo_detail_title = null;

    // Setting target to null last makes any further unbind throw at the check above.
    this.target = null;
  }
}
