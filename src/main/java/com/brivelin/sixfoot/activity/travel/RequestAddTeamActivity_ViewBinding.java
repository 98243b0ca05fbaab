/*
 * Binds a TextView and an EditText from the activity's layout into its tv_request_addteam_titile
 * and ev_request_addteam_des fields; unbind nulls both before dropping the activity.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RequestAddTeamActivity_ViewBinding<T extends RequestAddTeamActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RequestAddTeamActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_request_addteam_titile = Utils.findRequiredViewAsType(source, R.id.tv_request_addteam_titile, "field 'tv_request_addteam_titile'", TextView.class);
    // If the title lookup above fails, this field is never assigned, because the exception leaves
    // the constructor.
    target.ev_request_addteam_des = Utils.findRequiredViewAsType(source, R.id.ev_request_addteam_des, "field 'ev_request_addteam_des'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were bound.
    target.tv_request_addteam_titile = null;
    target.ev_request_addteam_des = null;

    this.target = null;
  }
}
