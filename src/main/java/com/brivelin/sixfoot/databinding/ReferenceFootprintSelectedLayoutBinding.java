/*
 * Declares the data binding class for the reference_footprint_selected_layout layout, with
 * seventeen public view fields that a concrete subclass fills through the constructor. The static
 * inflate methods pass the layout id to ViewDataBinding.inflateInternal, and the bind methods pass
 * an existing view to ViewDataBinding.bind. Because the class is abstract, either route yields a
 * subclass instance. The overloads without a component pass DataBindingUtil.getDefaultComponent()
 * on to the deprecated overloads that take one explicitly.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.reference_footprint_selected_layout: the card of the footprint
 * selected on a reference track.
 */
public abstract class ReferenceFootprintSelectedLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout collectButton;

  @NonNull
  public final ImageView collectImage;

  @NonNull
  public final TextView completedText;

  @NonNull
  public final TextView distanceToEndText;

  @NonNull
  public final TextView distanceToStartText;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final TextView localIndicator;

  @NonNull
  public final LinearLayout nextButton;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final LinearLayout prevButton;

  @NonNull
  public final ImageView prevImage;

  @NonNull
  public final TextView prevText;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView remainingText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView title;

  public ReferenceFootprintSelectedLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout collectButton,
      ImageView collectImage,
      TextView completedText,
      TextView distanceToEndText,
      TextView distanceToStartText,
      FrameLayout imageContainer,
      TextView localIndicator,
      LinearLayout nextButton,
      ImageView nextImage,
      TextView nextText,
      LinearLayout prevButton,
      ImageView prevImage,
      TextView prevText,
      ImageView previewImage,
      TextView remainingText,
      TextView timeText,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectButton = collectButton;
    this.collectImage = collectImage;
    this.completedText = completedText;
    this.distanceToEndText = distanceToEndText;
    this.distanceToStartText = distanceToStartText;
    this.imageContainer = imageContainer;
    this.localIndicator = localIndicator;
    this.nextButton = nextButton;
    this.nextImage = nextImage;
    this.nextText = nextText;
    this.prevButton = prevButton;
    this.prevImage = prevImage;
    this.prevText = prevText;
    this.previewImage = previewImage;
    this.remainingText = remainingText;
    this.timeText = timeText;
    this.title = title;
  }

  @NonNull
  public static ReferenceFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReferenceFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id and adds the result to root only when attachToRoot is true; the
    // generic type parameter gives the return type.
    return ViewDataBinding.<ReferenceFootprintSelectedLayoutBinding>inflateInternal(inflater, R.layout.reference_footprint_selected_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ReferenceFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReferenceFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument form with no parent and no attaching.
    return ViewDataBinding.<ReferenceFootprintSelectedLayoutBinding>inflateInternal(inflater, R.layout.reference_footprint_selected_layout, null, false, component);
  }

  public static ReferenceFootprintSelectedLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReferenceFootprintSelectedLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding for this layout id. The cast holds only
    // when the binding it returns for view is of this type, which requires view to come from this
    // layout.
    return (ReferenceFootprintSelectedLayoutBinding)bind(component, view, R.layout.reference_footprint_selected_layout);
  }
}
