/*
 * Binds the selected-item card layout to typed fields: the card itself, an included avatar
 * section, a cover image and three text views. Either inflate overload loads the layout and passes
 * its root to bind. bind looks up each child by ID and wraps the avatar view in its own binding.
 * It then returns the binding, or throws a NullPointerException that names the first ID not found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class FragmentSelectedItemBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  /**
   * Same CardView object as root; bind assigns rootView to both fields.
   */
  @NonNull
  public final CardView content;

  @NonNull
  public final PartDraweeViewAvatarCircleBinding avatar;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView usernameText;

  public FragmentSelectedItemBinding(@NonNull CardView rootView, @NonNull CardView content,
      @NonNull PartDraweeViewAvatarCircleBinding avatar, @NonNull ImageView coverImage,
      @NonNull TextView dateText, @NonNull TextView nameText, @NonNull TextView usernameText) {
    this.root = rootView;
    this.content = content;
    this.avatar = avatar;
    this.coverImage = coverImage;
    this.dateText = dateText;
    this.nameText = nameText;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is created detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_selected_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectedItemBinding bind(@NonNull View rootView) {
    // id holds the first view ID that could not be found, for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup and does not set id. A root that is not a CardView
      // therefore throws ClassCastException before the missing-view path can run.
      CardView content = (CardView) rootView;

      id = R.id.iv_avatar;
      View ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }
      // avatar stores the nested binding built from the view with ID iv_avatar, not that view
      // itself.
      PartDraweeViewAvatarCircleBinding avatar = PartDraweeViewAvatarCircleBinding.bind(ivAvatar);

      id = R.id.iv_cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. rootView is cast again, so root and content
      // are one object.
      return new FragmentSelectedItemBinding((CardView) rootView, content, avatar, coverImage,
          dateText, nameText, usernameText);
    }
    // For example, if tv_date is absent, id still holds R.id.tv_date here, and the message ends
    // with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
