/*
 * Gives typed access to the search header views of the pro_main_fragment_header_search layout: the
 * text field, logo, message icon and unread counter. The inflate overloads create the tree and
 * hand it to bind. bind casts the root, which also serves as the search bar, then finds the
 * remaining children and builds the final holder.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProMainFragmentHeaderSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etSearchTrip;

  @NonNull
  public final ImageView mLogoView;

  @NonNull
  public final IconFontTextView message;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final TextView unreadNum;

  /**
   * The parameters are not in field order: searchBar comes third, after etSearchTrip. A caller
   * that builds the holder by position must follow this signature, not the field list.
   */
  public ProMainFragmentHeaderSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchTrip, @NonNull LinearLayout searchBar,
      @NonNull ImageView mLogoView, @NonNull IconFontTextView message,
      @NonNull TextView unreadNum) {
    this.rootView = rootView;
    this.etSearchTrip = etSearchTrip;
    this.mLogoView = mLogoView;
    this.message = message;
    this.searchBar = searchBar;
    this.unreadNum = unreadNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentHeaderSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentHeaderSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. When attachToParent is true, the view is added to
    // parent afterwards, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.pro_main_fragment_header_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentHeaderSearchBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // A break from this block means the lookup just before it returned null, and id still holds
    // that view's id for the error message.
    missingId: {
      id = R.id.etSearchTrip;
      EditText etSearchTrip = ViewBindings.findChildViewById(rootView, id);
      if (etSearchTrip == null) {
        break missingId;
      }

      // The root is the search bar, so it is cast rather than looked up. This cast runs before the
      // remaining lookups, so a non-LinearLayout root throws ClassCastException even if child ids
      // are also missing.
      LinearLayout searchBar = (LinearLayout) rootView;

      id = R.id.mLogoView;
      ImageView mLogoView = ViewBindings.findChildViewById(rootView, id);
      if (mLogoView == null) {
        break missingId;
      }

      id = R.id.message;
      IconFontTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.unread_num;
      TextView unreadNum = ViewBindings.findChildViewById(rootView, id);
      if (unreadNum == null) {
        break missingId;
      }

      // searchBar is passed twice because one object fills both the rootView and the searchBar
      // fields, so getRoot and searchBar return the same view.
      return new ProMainFragmentHeaderSearchBinding(searchBar, etSearchTrip,
          searchBar, mLogoView, message, unreadNum);
    }
    // getResourceName gives the package:id/entry name of the first id not found, for example one
    // ending in id/unread_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
