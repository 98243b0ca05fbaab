/*
 * Declares the typed fields for the track info edit screen: rich-text tool buttons, cover image
 * views, a name field, type and route-auth rows, a five-option difficulty radio group and an
 * included title bar. It also offers static entry points that create a concrete binding. The
 * inflate and bind overloads without a component supply DataBindingUtil's default component and
 * hand off to the deprecated overloads. Those call ViewDataBinding's inflateInternal or bind with
 * layout pro_activity_track_info_edit. The class is abstract; its constructor only stores the
 * views a subclass resolves.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public abstract class ProActivityTrackInfoEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton actionBold;

  @NonNull
  public final ImageButton actionInsertImage;

  @NonNull
  public final ImageButton actionRedo;

  @NonNull
  public final ImageButton actionUndo;

  @NonNull
  public final FrameLayout frameRichTextContainer;

  @NonNull
  public final HorizontalScrollView htmlTools;

  @NonNull
  public final ImageView ivAddCover;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llChoseCover;

  @NonNull
  public final LinearLayout llRouteAuthType;

  @NonNull
  public final LinearLayout llTrackType;

  /**
   * An included layout's binding rather than a view; the title bar's views are reached through
   * this object.
   */
  @NonNull
  public final ProPartTitleBarBinding titleBar;

  @NonNull
  public final RadioButton difficultEasy;

  @NonNull
  public final RadioButton difficultExpert;

  @NonNull
  public final RadioButton difficultHard;

  @NonNull
  public final RadioButton difficultHarder;

  @NonNull
  public final RadioButton difficultNormal;

  /**
   * Groups the five difficulty buttons, so at most one of them is checked at a time.
   */
  @NonNull
  public final RadioGroup difficultGroup;

  @NonNull
  public final IconFontTextView routeAuthType;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText trackName;

  @NonNull
  public final IconFontTextView trackType;

  @NonNull
  public final TextView addCoverTip;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. The
   * other arguments are stored unchanged, so their order must match the subclass's super call
   * exactly.
   */
  public ProActivityTrackInfoEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton actionBold, ImageButton actionInsertImage, ImageButton actionRedo,
      ImageButton actionUndo, FrameLayout frameRichTextContainer,
      HorizontalScrollView htmlTools, ImageView ivAddCover, ImageView ivCover,
      LinearLayout llChoseCover, LinearLayout llRouteAuthType, LinearLayout llTrackType,
      ProPartTitleBarBinding titleBar, RadioButton difficultEasy, RadioButton difficultExpert,
      RadioButton difficultHard, RadioButton difficultHarder, RadioButton difficultNormal,
      RadioGroup difficultGroup, IconFontTextView routeAuthType, NestedScrollView scrollView,
      EditText trackName, IconFontTextView trackType, TextView addCoverTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBold = actionBold;
    this.actionInsertImage = actionInsertImage;
    this.actionRedo = actionRedo;
    this.actionUndo = actionUndo;
    this.frameRichTextContainer = frameRichTextContainer;
    this.htmlTools = htmlTools;
    this.ivAddCover = ivAddCover;
    this.ivCover = ivCover;
    this.llChoseCover = llChoseCover;
    this.llRouteAuthType = llRouteAuthType;
    this.llTrackType = llTrackType;
    this.titleBar = titleBar;
    this.difficultEasy = difficultEasy;
    this.difficultExpert = difficultExpert;
    this.difficultHard = difficultHard;
    this.difficultHarder = difficultHarder;
    this.difficultNormal = difficultNormal;
    this.difficultGroup = difficultGroup;
    this.routeAuthType = routeAuthType;
    this.scrollView = scrollView;
    this.trackName = trackName;
    this.trackType = trackType;
    this.addCoverTip = addCoverTip;
  }

  @NonNull
  public static ProActivityTrackInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProActivityTrackInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument overload, filled in with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityTrackInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates pro_activity_track_info_edit through the base class, which produces the concrete
    // binding for that layout and casts it to this type; attachToRoot has effect only with a
    // non-null root.
    return (ProActivityTrackInfoEditBinding)inflateInternal(inflater, com.brivelin.sixfoot.R.layout.pro_activity_track_info_edit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProActivityTrackInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with no parent and no attachment.
    return (ProActivityTrackInfoEditBinding)inflateInternal(inflater, com.brivelin.sixfoot.R.layout.pro_activity_track_info_edit, null, false, component);
  }

  public static ProActivityTrackInfoEditBinding bind(@NonNull View view) {
    // Resolves a binding for a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityTrackInfoEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the layout id and casts the result; the cast holds only if the view
    // came from pro_activity_track_info_edit.
    return (ProActivityTrackInfoEditBinding)bind(component, view, com.brivelin.sixfoot.R.layout.pro_activity_track_info_edit);
  }
}
