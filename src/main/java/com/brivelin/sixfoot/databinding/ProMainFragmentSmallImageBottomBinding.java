/*
 * Inflates a bottom strip layout with three IconFontTextView counters and a tag TextView, and
 * exposes them as final fields. The inflate overloads only create the view and hand it to bind.
 * bind resolves the four children in field order and stops at the first absent one. A successful
 * bind returns a binding whose fields are all non-null; an unsuccessful one never returns, it
 * throws.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProMainFragmentSmallImageBottomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconFontTextView tvNumbersLeft;

  @NonNull
  public final IconFontTextView tvNumbersRight;

  @NonNull
  public final IconFontTextView tvNumbersViewTimes;

  @NonNull
  public final TextView tvTag;

  public ProMainFragmentSmallImageBottomBinding(@NonNull LinearLayout rootView,
      @NonNull IconFontTextView tvNumbersLeft, @NonNull IconFontTextView tvNumbersRight,
      @NonNull IconFontTextView tvNumbersViewTimes, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.tvNumbersLeft = tvNumbersLeft;
    this.tvNumbersRight = tvNumbersRight;
    this.tvNumbersViewTimes = tvNumbersViewTimes;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentSmallImageBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Suits standalone use: there is no parent and nothing is attached, so the caller decides
    // where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentSmallImageBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_main_fragment_small_image_bottom, parent, false);
    // addView runs after inflation, once the parent's params are applied; passing true with a null
    // parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentSmallImageBottomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.tvNumbersLeft;
      // The result is assigned without an explicit type check, so a view under this id that is not
      // an IconFontTextView fails here with ClassCastException, not through the missing-id path.
      IconFontTextView tvNumbersLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvNumbersLeft == null) {
        break missingId;
      }

      id = R.id.tvNumbersRight;
      IconFontTextView tvNumbersRight = ViewBindings.findChildViewById(rootView, id);
      if (tvNumbersRight == null) {
        break missingId;
      }

      id = R.id.tvNumbersViewTimes;
      IconFontTextView tvNumbersViewTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvNumbersViewTimes == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all four lookups succeed, so a root of
      // another class passes every lookup and then throws ClassCastException.
      return new ProMainFragmentSmallImageBottomBinding((LinearLayout) rootView, tvNumbersLeft,
          tvNumbersRight, tvNumbersViewTimes, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
