/*
 * Declares the data-binding holder for activity_about: twelve view fields fixed at construction,
 * plus static inflate and bind factories that delegate to ViewDataBinding's inflateInternal and
 * bind with a binding component. A concrete subclass such as ActivityAboutBindingImpl resolves the
 * views from the tree and passes them to the constructor. The overloads without a component
 * argument fill in the default component, so ordinary callers never supply one.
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

public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView richText;

  @NonNull
  public final TextView about;

  @NonNull
  public final TextView introduction;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView privacyFirst;

  @NonNull
  public final TextView privacySecond;

  @NonNull
  public final TextView responsibility;

  @NonNull
  public final TextView userLicense;

  @NonNull
  public final TextView version;

  /**
   * _localFieldCount is the number of observable local fields the subclass tracks; the views are
   * stored exactly as passed, with no null checks, so the subclass must supply them in this
   * parameter order.
   */
  public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLogo, LinearLayout container, TextView richText, TextView about,
      TextView introduction, TextView logout, TextView privacy, TextView privacyFirst,
      TextView privacySecond, TextView responsibility, TextView userLicense, TextView version) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLogo = ivLogo;
    this.container = container;
    this.richText = richText;
    this.about = about;
    this.introduction = introduction;
    this.logout = logout;
    this.privacy = privacy;
    this.privacyFirst = privacyFirst;
    this.privacySecond = privacySecond;
    this.responsibility = responsibility;
    this.userLicense = userLicense;
    this.version = version;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes DataBindingUtil.getDefaultComponent() so this overload and the three-argument one
    // share the component-taking path.
    return ActivityAboutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ActivityAboutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_about and returns the binding the data-binding
    // runtime maps to that layout; the cast assumes that binding is of this type.
    return (ActivityAboutBinding)inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above but with no parent and attachToRoot false, so the returned root
    // is detached.
    return (ActivityAboutBinding)inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return ActivityAboutBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated; the view must come from the activity_about layout,
    // because the layout id passed here is what the runtime uses to pick the binding.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
