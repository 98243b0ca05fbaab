/*
 * Inflates the search-result user row and holds typed references to its avatar, nickname,
 * description and follow button. Both inflate overloads go through bind, which looks up each child
 * by id in a fixed order. bind either returns a binding with every field filled or throws, naming
 * the first id it could not find. The root view is also stored as llContent, so two fields point
 * at one LinearLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProMainFragmentSearchResultUserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnFollowOrUnFollow;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvNickName;

  public ProMainFragmentSearchResultUserBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFollowOrUnFollow, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llContent, @NonNull TextView tvDescription,
      @NonNull TextView tvNickName) {
    this.rootView = rootView;
    this.btnFollowOrUnFollow = btnFollowOrUnFollow;
    this.ivAvatar = ivAvatar;
    this.llContent = llContent;
    this.tvDescription = tvDescription;
    this.tvNickName = tvNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentSearchResultUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentSearchResultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the real parent so it can build matching layout params, but adding the
    // view is done by hand below. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.pro_main_fragment_search_result_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentSearchResultUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btnFollowOrUnFollow;
      Button btnFollowOrUnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowOrUnFollow == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes llContent, and a root that is not a LinearLayout
      // fails this cast with ClassCastException.
      LinearLayout llContent = (LinearLayout) rootView;

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      return new ProMainFragmentSearchResultUserBinding((LinearLayout) rootView, btnFollowOrUnFollow,
          ivAvatar, llContent, tvDescription, tvNickName);
    }
    // id still holds the failing id; for example, if ivAvatar was absent it is R.id.ivAvatar, and
    // that id's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
