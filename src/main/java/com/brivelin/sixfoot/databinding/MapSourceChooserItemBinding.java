/*
 * Holds typed references to one entry of the map source chooser: a LinearLayout root with an image
 * and a name label. The inflate overloads load the layout and hand the result to bind, which
 * resolves both children by id before anything can use the holder.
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

public final class MapSourceChooserItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView mapSourceChooserImage;

  @NonNull
  public final TextView mapSourceChooserName;

  public MapSourceChooserItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView mapSourceChooserImage, @NonNull TextView mapSourceChooserName) {
    this.rootView = rootView;
    this.mapSourceChooserImage = mapSourceChooserImage;
    this.mapSourceChooserName = mapSourceChooserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSourceChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapSourceChooserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added manually; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.map_source_chooser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSourceChooserItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that was
    // missing: if the image is found but map_source_chooser_name is not, the message reports
    // map_source_chooser_name.
    missingId: {
      id = R.id.map_source_chooser_image;
      ImageView mapSourceChooserImage = ViewBindings.findChildViewById(rootView, id);
      if (mapSourceChooserImage == null) {
        break missingId;
      }

      id = R.id.map_source_chooser_name;
      TextView mapSourceChooserName = ViewBindings.findChildViewById(rootView, id);
      if (mapSourceChooserName == null) {
        break missingId;
      }

      return new MapSourceChooserItemBinding((LinearLayout) rootView, mapSourceChooserImage,
          mapSourceChooserName);
    }
    // getResourceName turns the numeric id back into its resource name so the failure message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
