/*
 * Declares the data-binding holder for a two-button dialog layout: a custom content frame, a
 * title, a subtitle, negative and positive button texts, and a dialog view model variable. The
 * static factories inflate or bind the alerts_two_buttons layout through ViewDataBinding and cast
 * the result to this type. setViewModel is left to the concrete subclass, which registers for
 * changes and pushes model values into these views each time the binding is executed.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v2.common.dialog.IOSDialogViewModel;

public abstract class AlertsTwoButtonsBinding extends ViewDataBinding {
  /**
   * getViewModel reads this field; writes should go through setViewModel, which also watches the
   * model for changes and schedules a rebind.
   */
  @Bindable
  public IOSDialogViewModel mViewModel;

  @NonNull
  public final FrameLayout customContainer;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is the number of observable slots the concrete class tracks; the five views
   * must come from the same inflated layout.
   */
  public AlertsTwoButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout customContainer, TextView negativeButton, TextView positiveButton, TextView subtitle,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customContainer = customContainer;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Nullable
  public IOSDialogViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable IOSDialogViewModel viewModel);

  @NonNull
  public static AlertsTwoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever default component DataBindingUtil currently holds, which may be null.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AlertsTwoButtonsBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards to inflateWith with the default component; attaching follows the attachToParent
    // flag.
    return inflateWith(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static AlertsTwoButtonsBinding bindView(@NonNull View root) {
    return bindViewWith(root, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertsTwoButtonsBinding inflateWith(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding registered for the
    // alerts_two_buttons layout id.
    return (AlertsTwoButtonsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.alerts_two_buttons, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static AlertsTwoButtonsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (AlertsTwoButtonsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.alerts_two_buttons, null, false, component);
  }

  @Deprecated
  public static AlertsTwoButtonsBinding bindViewWith(@NonNull View root,
      @Nullable Object component) {
    // root must have been inflated from alerts_two_buttons for the cast to hold.
    return (AlertsTwoButtonsBinding)ViewDataBinding.bind(component, root, R.layout.alerts_two_buttons);
  }
}
