/*
 * Holds the views of the pro_change_sport_type_item layout: a LinearLayout root, exposed a second
 * time as container, and an IconFontTextView named tvName. Both inflate overloads end in bind,
 * which returns the holder once tvName is found or throws a NullPointerException naming its ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProChangeSportTypeItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final IconFontTextView tvName;

  public ProChangeSportTypeItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull IconFontTextView tvName) {
    this.rootView = rootView;
    this.container = container;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProChangeSportTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProChangeSportTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_change_sport_type_item, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * container is the root itself, cast rather than looked up, so container and rootView are the
   * same object; that cast runs before the lookup, so a root that is not a LinearLayout fails with
   * ClassCastException before tvName is checked.
   */
  @NonNull
  public static ProChangeSportTypeItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out and reports the ID of the missing view.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.tvName;
      IconFontTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ProChangeSportTypeItemBinding((LinearLayout) rootView, container, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
