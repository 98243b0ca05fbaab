/*
 * Links a HomePageUserAdapter.UserHolder to its item view through ButterKnife, setting the avatar
 * image, nickname text and follow button, and clears those fields in unbind.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class HomePageUserAdapter$UserHolder_ViewBinding<T extends HomePageUserAdapter.UserHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageUserAdapter$UserHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time, naming the quoted field, if the layout lacks the id or the
    // view class differs, so the fields are never left null after construction.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.btnFollowOrUnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollowOrUnFollow, "field 'btnFollowOrUnFollow'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvNickName = null;
    target.btnFollowOrUnFollow = null;

    // With target nulled, any later unbind call reaches the IllegalStateException above.
    this.target = null;
  }
}
