/*
 * Abstract binding for the voice selector layout that exposes a single LinearLayout. Every inflate
 * and bind call is routed through the data binding library using the pro_activity_voice_selector
 * layout id. Overloads that take no component fill in DataBindingUtil's default component, and the
 * library picks the concrete subclass registered for the layout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class ProActivityVoiceSelectorBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout voiceItemsLayout;

  public ProActivityVoiceSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout voiceItemsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    // Assigned once here; the subclass passes in the view it found in its mapped slot.
    this.voiceItemsLayout = voiceItemsLayout;
  }

  @NonNull
  public static ProActivityVoiceSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, so every inflate path ends in inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProActivityVoiceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityVoiceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<ProActivityVoiceSelectorBinding>inflateInternal(inflater, R.layout.pro_activity_voice_selector, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProActivityVoiceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with no parent, so the view comes back detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<ProActivityVoiceSelectorBinding>inflateInternal(inflater, R.layout.pro_activity_voice_selector, null, false, component);
  }

  public static ProActivityVoiceSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityVoiceSelectorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout, casting the library's result to this type.
    return (ProActivityVoiceSelectorBinding)bind(component, view, R.layout.pro_activity_voice_selector);
  }
}
