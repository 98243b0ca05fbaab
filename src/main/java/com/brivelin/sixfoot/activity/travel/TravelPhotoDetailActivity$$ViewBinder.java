/*
 * Binds TravelPhotoDetailActivity's photo ImageView and its two TextViews to the views with the
 * matching ids, and nulls them on unbind. Each field is found with findRequiredView and cast to
 * its declared type with castView. A missing id, or a view of another type, stops bind with an
 * error naming the field. The returned InnerUnbinder holds the activity until unbind clears all
 * three fields.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class TravelPhotoDetailActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.travel.TravelPhotoDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_travel_photo_detail_photo, "field 'iv_travel_photo_detail_photo'");
    target.iv_travel_photo_detail_photo = finder.castView(view, R.id.iv_travel_photo_detail_photo, "field 'iv_travel_photo_detail_photo'");
    view = finder.findRequiredView(source, R.id.tv_travel_detail_destination_date, "field 'tv_travel_detail_destination_date'");
    target.tv_travel_detail_destination_date = finder.castView(view, R.id.tv_travel_detail_destination_date, "field 'tv_travel_detail_destination_date'");
    view = finder.findRequiredView(source, R.id.tv_travel_photo_detail_title, "field 'tv_travel_photo_detail_title'");
    target.tv_travel_photo_detail_title = finder.castView(view, R.id.tv_travel_photo_detail_title, "field 'tv_travel_photo_detail_title'");
    return unbinder;
  }

  /**
   * Kept as a separate factory so a subclass can return an InnerUnbinder whose clearFields also
   * nulls its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.travel.TravelPhotoDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind target is null, so a repeated call throws instead of touching the
      // activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.iv_travel_photo_detail_photo = null;
      target.tv_travel_detail_destination_date = null;
      target.tv_travel_photo_detail_title = null;
    }
  }
}
