/*
 * Abstract data-binding type for a trip list item layout. It exposes an image, eight TextViews,
 * three IconFontTextViews, a plain View, a LinearLayout container and the binding of an included
 * split-part layout. The inflate and bind overloads that take no component use
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated versions. Those versions
 * resolve everything by R.layout.v2_part_remote_trip_item.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public abstract class V2PartRemoteTripItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final IconFontTextView iconOne;

  @NonNull
  public final IconFontTextView iconTwo;

  @NonNull
  public final IconFontTextView iconThree;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  /**
   * Typed as a plain View, so it offers only View methods unless cast to its concrete type.
   */
  @NonNull
  public final View view;

  @NonNull
  public final LinearLayout container;

  /**
   * Holds a binding object for an included layout rather than a View; its views are reached
   * through that binding's own fields.
   */
  @NonNull
  public final ProMainFragmentPartSplitBinding splitPart;

  /**
   * Parameters follow the field order above, so a concrete subclass must pass its mapped slots in
   * that same order, including splitPart last.
   */
  public V2PartRemoteTripItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, TextView firstText, TextView secondText, TextView thirdText,
      TextView fourthText, TextView fifthText, TextView sixthText, IconFontTextView iconOne,
      IconFontTextView iconTwo, IconFontTextView iconThree, TextView seventhText,
      TextView eighthText, View view, LinearLayout container,
      ProMainFragmentPartSplitBinding splitPart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.view = view;
    this.container = container;
    this.splitPart = splitPart;
  }

  @NonNull
  public static V2PartRemoteTripItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root is left unattached and its declared layout params
    // are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2PartRemoteTripItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component-taking overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2PartRemoteTripItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root, so root must then be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_part_remote_trip_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2PartRemoteTripItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the overload above with a null root and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_part_remote_trip_item, null, false, component);
  }

  public static V2PartRemoteTripItemBinding bind(@NonNull View view) {
    // Delegates with the default component; view must be the root of a v2_part_remote_trip_item
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2PartRemoteTripItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding goes by the layout id; the cast expects view to come from v2_part_remote_trip_item.
    return (V2PartRemoteTripItemBinding)bind(component, view, R.layout.v2_part_remote_trip_item);
  }
}
