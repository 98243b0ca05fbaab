/*
 * Wires a UserHolder's four view fields to the child views of its item layout and clears them
 * again. The constructor looks each view up by id and fails if one is missing or has the wrong
 * type, and unbind reverses that.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;

public class HomePageUserAdapter$UserHolder_ViewBinding<T extends HomePageUserAdapter.UserHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageUserAdapter$UserHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.btnFollowOrUnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollowOrUnFollow, "field 'btnFollowOrUnFollow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvDescription = null;
    target.btnFollowOrUnFollow = null;

    // Dropping target is what lets a repeated unbind be detected.
    this.target = null;
  }
}
