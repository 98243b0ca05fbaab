/*
 * Connects the five views of one circle list row to the fields of YBCircleAdapter.ViewHolder. The
 * constructor looks up each view by id under the given row view and stores it in the holder.
 * unbind then sets those fields back to null, so the holder no longer refers to the row's views.
 */
package com.belvivex.yuebanlib.module.create.publish;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBCircleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YBCircleAdapter.ViewHolder target;

  @UiThread
  public YBCircleAdapter$ViewHolder_ViewBinding(YBCircleAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, and its
    // message names the quoted field.
    target.circleName = Utils.findRequiredViewAsType(source, R.id.circle_name, "field 'circleName'", TextView.class);
    target.peopleNum = Utils.findRequiredViewAsType(source, R.id.people_num, "field 'peopleNum'", TextView.class);
    target.tripNum = Utils.findRequiredViewAsType(source, R.id.trip_num, "field 'tripNum'", TextView.class);
    target.circleImage = Utils.findRequiredViewAsType(source, R.id.circle_image, "field 'circleImage'", ImageView.class);
    target.addCircle = Utils.findRequiredViewAsType(source, R.id.add_circle, "field 'addCircle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBCircleAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second call to unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleName = null;
    target.peopleNum = null;
    target.tripNum = null;
    target.circleImage = null;
    target.addCircle = null;
  }
}
