/*
 * Binds an image view, two text views and an editable title field from the layout under the source
 * view into the activity; unbind sets all four back to null and releases the activity. Both
 * methods list the same four fields, so a view added to one must be added to the other.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class SendPicForTravelDetailActivity_ViewBinding<T extends SendPicForTravelDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SendPicForTravelDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_sendpicfortravel = Utils.findRequiredViewAsType(source, R.id.iv_sendpicfortravel, "field 'iv_sendpicfortravel'", ImageView.class);
    target.tvsendpicfortravel_des_height = Utils.findRequiredViewAsType(source, R.id.tvsendpicfortravel_des_height, "field 'tvsendpicfortravel_des_height'", TextView.class);
    target.tv_sendpicfortravel_des_location = Utils.findRequiredViewAsType(source, R.id.tv_sendpicfortravel_des_location, "field 'tv_sendpicfortravel_des_location'", TextView.class);
    // This field is bound as an EditText, not a TextView, so the view with this id must be an
    // EditText or a subclass of it.
    target.tv_travel_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_travel_middle_title, "field 'tv_travel_middle_title'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_sendpicfortravel = null;
    target.tvsendpicfortravel_des_height = null;
    target.tv_sendpicfortravel_des_location = null;
    target.tv_travel_middle_title = null;

    this.target = null;
  }
}
