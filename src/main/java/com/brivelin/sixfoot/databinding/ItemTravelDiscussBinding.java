/*
 * Binds the discussion item layout item_travel_discuss to typed fields under a RelativeLayout
 * root. The fields are an avatar image, two RelativeLayouts and four text views. Both inflate
 * overloads and callers holding an existing view end in bind. bind looks up seven ids in a fixed
 * order and builds the binding only when all are present. A missing id ends in a
 * NullPointerException whose message carries that id's resource name.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemTravelDiscussBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final RelativeLayout discussLayout;

  @NonNull
  public final RelativeLayout personInfoLayout;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView nicknameText;

  /**
   * Stores the arguments without checks. Only bind guarantees that they are non-null and were all
   * found under the same root.
   */
  public ItemTravelDiscussBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarImage, @NonNull RelativeLayout discussLayout,
      @NonNull RelativeLayout personInfoLayout, @NonNull TextView answerText,
      @NonNull TextView dateText, @NonNull TextView descriptionText,
      @NonNull TextView nicknameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.discussLayout = discussLayout;
    this.personInfoLayout = personInfoLayout;
    this.answerText = answerText;
    this.dateText = dateText;
    this.descriptionText = descriptionText;
    this.nicknameText = nicknameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTravelDiscussBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTravelDiscussBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only shapes the layout params. addView below
    // performs the attach and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_travel_discuss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child is reported after the item has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemTravelDiscussBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // Example: if iv_discuss_ava and rl_discuss are found but rl_discuss_personinfo is not, id
    // holds R.id.rl_discuss_personinfo at the break. The four text-view ids are never searched.
    missingId: {
      id = R.id.iv_discuss_ava;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.rl_discuss;
      RelativeLayout discussLayout = ViewBindings.findChildViewById(rootView, id);
      if (discussLayout == null) {
        break missingId;
      }

      id = R.id.rl_discuss_personinfo;
      RelativeLayout personInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (personInfoLayout == null) {
        break missingId;
      }

      id = R.id.tv_discuss_answer;
      TextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.tv_discuss_date;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_discuss_des;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tv_discuss_nickname;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root must itself be a RelativeLayout,
      // or this cast throws ClassCastException.
      return new ItemTravelDiscussBinding((RelativeLayout) rootView, avatarImage, discussLayout,
          personInfoLayout, answerText, dateText, descriptionText, nicknameText);
    }
    // getResourceName expands the int id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
