/*
 * Binds four view fields of a SearchResultUserViewHolder from the source view and nulls them in
 * unbind(). unbind() must follow the constructor. It clears target last, so a repeated call throws
 * IllegalStateException.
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

public class HomePageAdapter$SearchResultUserViewHolder_ViewBinding<T extends HomePageAdapter.SearchResultUserViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$SearchResultUserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    // The follow control must be a Button or a subclass in the layout. Any other class throws
    // IllegalStateException during binding.
    target.btnFollowOrUnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollowOrUnFollow, "field 'btnFollowOrUnFollow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields makes the holder drop its view references once it is unbound.
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvDescription = null;
    target.btnFollowOrUnFollow = null;

    this.target = null;
  }
}
