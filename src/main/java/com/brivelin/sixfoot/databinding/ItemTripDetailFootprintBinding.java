/*
 * Exposes the twelve views of the trip-detail footprint row and its one bindable FootprintData
 * variable. The inflate and bind factories all pass R.layout.item_trip_detail_footprint to
 * ViewDataBinding and cast the result to this type, using DataBindingUtil.getDefaultComponent()
 * when no component is given. The constructor only stores the views it receives, in the order the
 * subclass unpacks them from its bindings array. setFootprintData is left to the subclass, which
 * stores mFootprintData and schedules the update of texts and visibilities.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.v3.detail.model.FootprintData;

public abstract class ItemTripDetailFootprintBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView footprintImageView;

  @NonNull
  public final CardView footprintCard;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout footprintMetaContainer;

  /**
   * In the subclass its visibility follows FootprintData's show-more-menu flag; no text is bound
   * to it.
   */
  @NonNull
  public final IconFontTextView iconView;

  @NonNull
  public final TextView footprintLocationText;

  @NonNull
  public final TextView footprintSubtitleText;

  @NonNull
  public final LinearLayout recordItemLayout;

  @NonNull
  public final ImageView footprintThumbnail;

  /**
   * Holds the last value given to setFootprintData, or null before any call; getFootprintData
   * returns it unchanged.
   */
  @Bindable
  public FootprintData mFootprintData;

  public ItemTripDetailFootprintBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerView, TextView titleText, TextView dateText,
      ImageView footprintImageView, CardView footprintCard, TextView nameText,
      LinearLayout footprintMetaContainer, IconFontTextView iconView,
      TextView footprintLocationText, TextView footprintSubtitleText,
      LinearLayout recordItemLayout, ImageView footprintThumbnail) {
    // The subclass passes a local field count of zero, because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.dateText = dateText;
    this.footprintImageView = footprintImageView;
    this.footprintCard = footprintCard;
    this.nameText = nameText;
    this.footprintMetaContainer = footprintMetaContainer;
    this.iconView = iconView;
    this.footprintLocationText = footprintLocationText;
    this.footprintSubtitleText = footprintSubtitleText;
    this.recordItemLayout = recordItemLayout;
    this.footprintThumbnail = footprintThumbnail;
  }

  /**
   * The implementation sets mFootprintData, marks it dirty and queues a rebind, so the views
   * update on the next pass rather than during this call.
   */
  public abstract void setFootprintData(@Nullable FootprintData footprintData);

  @Nullable
  public FootprintData getFootprintData() {
    return mFootprintData;
  }

  @NonNull
  public static ItemTripDetailFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable  Object component) {
    // Inflated with no parent and not attached; the caller adds the root to a container.
    return (ItemTripDetailFootprintBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_footprint, null, false, component);
  }

  @NonNull
  public static ItemTripDetailFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemTripDetailFootprintBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_footprint, root, attachToRoot, component);
  }

  /**
   * Binds an existing view tree from item_trip_detail_footprint rather than inflating a new one.
   */
  public static ItemTripDetailFootprintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailFootprintBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTripDetailFootprintBinding) ViewDataBinding.bind(component, view,
        R.layout.item_trip_detail_footprint);
  }
}
