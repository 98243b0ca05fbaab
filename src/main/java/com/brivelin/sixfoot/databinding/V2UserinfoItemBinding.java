/*
 * Exposes the follow button, avatar frame, avatar image, fans-and-followers text and nickname text
 * of one list-item layout as typed fields, built either by inflating the layout or by wrapping a
 * view already inflated from it. All factories go through the androidx ViewDataBinding helpers
 * with the same layout id; the overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

/**
 * Fields are final and assigned once in the constructor, so a binding always refers to the same
 * views; a subclass supplies the rebinding logic.
 */
public abstract class V2UserinfoItemBinding extends ViewDataBinding {

  @NonNull
  public final Button btnFollowOrUnFollow;

  @NonNull
  public final FrameLayout frameAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvFansAndFollowers;

  @NonNull
  public final TextView tvNickName;

  public V2UserinfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnFollowOrUnFollow, FrameLayout frameAvatar, ImageView ivAvatar,
      TextView tvFansAndFollowers, TextView tvNickName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFollowOrUnFollow = btnFollowOrUnFollow;
    this.frameAvatar = frameAvatar;
    this.ivAvatar = ivAvatar;
    this.tvFansAndFollowers = tvFansAndFollowers;
    this.tvNickName = tvNickName;
  }

  @Deprecated
  @NonNull
  public static V2UserinfoItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // attachToParent decides whether the inflated root is added to root; when it is not, root
    // still supplies layout params.
    return ViewDataBinding.<V2UserinfoItemBinding>inflateInternal(inflater, R.layout.v2_userinfo_item, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static V2UserinfoItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<V2UserinfoItemBinding>inflateInternal(inflater, R.layout.v2_userinfo_item, null, false, component);
  }

  @NonNull
  public static V2UserinfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    return inflateWithComponent(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2UserinfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2UserinfoItemBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of this layout, since the library resolves the binding from the layout
    // id given here.
    return (V2UserinfoItemBinding)bind(component, view, R.layout.v2_userinfo_item);
  }

  public static V2UserinfoItemBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
