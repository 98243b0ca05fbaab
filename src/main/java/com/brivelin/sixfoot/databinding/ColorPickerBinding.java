/*
 * Binds the color_picker layout: a ColorPickerView plus a row made of a LinearLayout, an
 * AppCompatSeekBar and two TextViews. The inflate overloads produce the root and pass it to bind.
 * bind resolves the five children by id in order and throws naming the first one missing;
 * otherwise every field of the returned binding is non-null.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;

public final class ColorPickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final LinearLayout setTranslationLayout;

  @NonNull
  public final AppCompatSeekBar translationSeekBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView setTranslationText;

  /**
   * Only assigns the references; a caller using this constructor directly rather than bind has to
   * supply non-null views itself.
   */
  public ColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ColorPickerView colorPickerView, @NonNull LinearLayout setTranslationLayout,
      @NonNull AppCompatSeekBar translationSeekBar, @NonNull TextView progressText,
      @NonNull TextView setTranslationText) {
    this.rootView = rootView;
    this.colorPickerView = colorPickerView;
    this.setTranslationLayout = setTranslationLayout;
    this.translationSeekBar = translationSeekBar;
    this.progressText = progressText;
    this.setTranslationText = setTranslationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params here; attaching is done by addView below
    // when requested.
    View root = inflater.inflate(R.layout.color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, and id is reassigned before each, so a failed lookup
      // leaves the missing id in it. For example, a missing tvProgress means tvSetTranslation is
      // never searched.
      id = R.id.color_picker_view;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.llSetTranslation;
      LinearLayout setTranslationLayout = ViewBindings.findChildViewById(rootView, id);
      if (setTranslationLayout == null) {
        break missingId;
      }

      id = R.id.translationSeekBar;
      AppCompatSeekBar translationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (translationSeekBar == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tvSetTranslation;
      TextView setTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (setTranslationText == null) {
        break missingId;
      }

      // Casting requires the layout's root to be a LinearLayout; otherwise a ClassCastException is
      // thrown.
      return new ColorPickerBinding((LinearLayout) rootView, colorPickerView, setTranslationLayout,
          translationSeekBar, progressText, setTranslationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
