/*
 * Holds typed references to the views of the dialog_achievement_3d layout plus one bindable
 * TrackAchievement value, and offers static factories that inflate or bind that layout. Each
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id,
 * and uses the DataBindingUtil default component when none is given. A concrete subclass finds the
 * views, passes them to the constructor and implements setTrackAchievement, which stores the value
 * that getTrackAchievement returns and schedules a rebind.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.fragment.TrackAchievement;

public abstract class DialogAchievement3dBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout detailPopContainer;

  @NonNull
  public final ImageView ivDetailPopBg;

  @NonNull
  public final ImageView ivPopSportIcon;

  @NonNull
  public final ImageView ivPopTrackThumbnail;

  @NonNull
  public final LinearLayout llMoreView;

  @NonNull
  public final LinearLayout llSharePanel;

  @NonNull
  public final CardView mCardView;

  @NonNull
  public final TextView play3D;

  @NonNull
  public final TextView saveToAlbum;

  @NonNull
  public final TextView tvPopAltitude;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView tvPopDuration;

  @NonNull
  public final TextView tvShareToWeChat;

  /**
   * Current value behind the bound texts; it is written only through the subclass setter and may
   * be null.
   */
  @Bindable
  public TrackAchievement mTrackAchievement;

  public DialogAchievement3dBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnClose, FrameLayout detailPopContainer, ImageView ivDetailPopBg,
      ImageView ivPopSportIcon, ImageView ivPopTrackThumbnail, LinearLayout llMoreView,
      LinearLayout llSharePanel, CardView mCardView, TextView play3D, TextView saveToAlbum,
      TextView tvPopAltitude, TextView secondaryText, TextView primaryText,
      TextView tvPopDuration, TextView tvShareToWeChat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.detailPopContainer = detailPopContainer;
    this.ivDetailPopBg = ivDetailPopBg;
    this.ivPopSportIcon = ivPopSportIcon;
    this.ivPopTrackThumbnail = ivPopTrackThumbnail;
    this.llMoreView = llMoreView;
    this.llSharePanel = llSharePanel;
    this.mCardView = mCardView;
    this.play3D = play3D;
    this.saveToAlbum = saveToAlbum;
    this.tvPopAltitude = tvPopAltitude;
    this.secondaryText = secondaryText;
    this.primaryText = primaryText;
    this.tvPopDuration = tvPopDuration;
    this.tvShareToWeChat = tvShareToWeChat;
  }

  /**
   * Implementations must store the value in mTrackAchievement and trigger a rebind; this class
   * keeps no logic of its own for it.
   */
  public abstract void setTrackAchievement(@Nullable TrackAchievement trackAchievement);

  @Nullable
  public TrackAchievement getTrackAchievement() {
    return mTrackAchievement;
  }

  @NonNull
  public static DialogAchievement3dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAchievement3dBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated dialog_achievement_3d layout, because the layout id
   * is what the lookup is keyed on.
   */
  public static DialogAchievement3dBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAchievement3dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is also added to root; the result comes back
    // already typed through inflateInternal's generic return.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_achievement_3d, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogAchievement3dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_achievement_3d, null, false, component);
  }

  @Deprecated
  public static DialogAchievement3dBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding produced for this layout id is this class or one of its
    // subclasses.
    return (DialogAchievement3dBinding)bind(component, view, R.layout.dialog_achievement_3d);
  }
}
