/*
 * Binds the part_sport_type layout to typed references: a RelativeLayout root with an ImageView
 * and a TextView. Each inflate overload inflates the layout detached, adds it to the parent only
 * when attachToParent is true, and passes the root to bind. bind looks up image and then title,
 * and throws with the resource name of the first one it cannot find.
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

public final class PartSportTypeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  public PartSportTypeBinding(@NonNull RelativeLayout root, @NonNull ImageView image,
      @NonNull TextView title) {
    this.root = root;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PartSportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartSportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only its layout params here, and the addView below is what attaches the
    // view, so attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.part_sport_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartSportTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. The root cast throws ClassCastException if the
      // layout's top element is not a RelativeLayout.
      return new PartSportTypeBinding((RelativeLayout) rootView, image, title);
    }
    // If image is present but title is absent, id equals R.id.title when the block exits, so the
    // message names title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
