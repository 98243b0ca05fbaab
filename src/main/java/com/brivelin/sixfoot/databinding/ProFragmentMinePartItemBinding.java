/*
 * Gives typed access to one row layout whose root is a LinearLayout and whose children are an icon
 * image, two icon-font text views, a tips text and a title. inflate builds the tree from
 * R.layout.pro_fragment_mine_part_item and passes it to bind, and bind can also be called on a
 * tree the caller already holds. bind looks up each child once, so later code reads the final
 * fields instead of searching by id again.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProFragmentMinePartItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final IconFontTextView tvArrow;

  @NonNull
  public final IconFontTextView tvIconText;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  public ProFragmentMinePartItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull IconFontTextView tvArrow, @NonNull IconFontTextView tvIconText,
      @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvArrow = tvArrow;
    this.tvIconText = tvIconText;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentMinePartItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentMinePartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent here to build the root's LayoutParams. Attaching is done by
    // hand below so that root stays the row rather than the parent. Passing attachToParent true
    // with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.pro_fragment_mine_part_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentMinePartItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvArrow;
      IconFontTextView tvArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tvIconText;
      IconFontTextView tvIconText = ViewBindings.findChildViewById(rootView, id);
      if (tvIconText == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException here, even when all five children were found.
      return new ProFragmentMinePartItemBinding((LinearLayout) rootView, ivIcon, tvArrow,
          tvIconText, tvTips, tvTitle);
    }
    // getResourceName gives the package-qualified name, so a missing tvTitle yields a message
    // ending in "id/tvTitle" rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
