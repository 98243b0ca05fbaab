/*
 * Binds the activity_footprint_preview_editor layout to typed fields for a footprint editor
 * screen. The screen has a title bar with back and delete icons, a preview image area, name and
 * description inputs, and text views for location, distance, altitude and creation time. The
 * inflate overloads build the view tree and pass its root to bind. bind resolves all eighteen
 * children by ID in a fixed order and throws on the first one it cannot find. Many field names
 * differ from their layout IDs, so the ID each field comes from is noted beside it.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityFootprintPreviewEditorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from the view with ID code.
   */
  @NonNull
  public final TextView code;

  @NonNull
  public final LinearLayout createTimeLayout;

  /**
   * Bound from et_desc.
   */
  @NonNull
  public final EditText descEdit;

  /**
   * Bound from et_name.
   */
  @NonNull
  public final EditText nameEdit;

  /**
   * Bound from im_edit_altitude.
   */
  @NonNull
  public final ImageView editAltitudeIcon;

  /**
   * Bound from im_preview. This is a FrameLayout container, distinct from previewImage, which is
   * the ImageView bound from iv_preview.
   */
  @NonNull
  public final FrameLayout imPreview;

  /**
   * Bound from imPreviewLayout, a LinearLayout.
   */
  @NonNull
  public final LinearLayout imPreviewLayout;

  /**
   * Bound from iv_back.
   */
  @NonNull
  public final ImageView backIcon;

  /**
   * Bound from iv_delete. Its counterpart deleteText comes from tv_delete.
   */
  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView previewImage;

  /**
   * Bound from mTitleBar. It is a FrameLayout, not a toolbar widget.
   */
  @NonNull
  public final FrameLayout titleBar;

  /**
   * Bound from tv_altitude. The other text fields below follow the same tv_ prefix:
   * tv_create_time, tv_delete, tv_distance, tv_location, tv_save and tv_title.
   */
  @NonNull
  public final TextView altitudeText;

  @NonNull
  public final TextView createTimeText;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor takes no checked inputs; bind is the path that guarantees every argument is
   * non-null.
   */
  public ActivityFootprintPreviewEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView code, @NonNull LinearLayout createTimeLayout, @NonNull EditText descEdit,
      @NonNull EditText nameEdit, @NonNull ImageView editAltitudeIcon, @NonNull FrameLayout imPreview,
      @NonNull LinearLayout imPreviewLayout, @NonNull ImageView backIcon, @NonNull ImageView deleteIcon,
      @NonNull ImageView previewImage, @NonNull FrameLayout titleBar, @NonNull TextView altitudeText,
      @NonNull TextView createTimeText, @NonNull TextView deleteText, @NonNull TextView distanceText,
      @NonNull TextView locationText, @NonNull TextView saveText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.code = code;
    this.createTimeLayout = createTimeLayout;
    this.descEdit = descEdit;
    this.nameEdit = nameEdit;
    this.editAltitudeIcon = editAltitudeIcon;
    this.imPreview = imPreview;
    this.imPreviewLayout = imPreviewLayout;
    this.backIcon = backIcon;
    this.deleteIcon = deleteIcon;
    this.previewImage = previewImage;
    this.titleBar = titleBar;
    this.altitudeText = altitudeText;
    this.createTimeText = createTimeText;
    this.deleteText = deleteText;
    this.distanceText = distanceText;
    this.locationText = locationText;
    this.saveText = saveText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFootprintPreviewEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFootprintPreviewEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with attachToRoot false, so root is the layout's own root. When
    // attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_footprint_preview_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFootprintPreviewEditorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. When a view is missing, the break leaves id holding the
    // first missing view in this order: code, createTimeLayout, et_desc, et_name, and so on
    // through tv_title.
    missingId: {
      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.createTimeLayout;
      LinearLayout createTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (createTimeLayout == null) {
        break missingId;
      }

      id = R.id.et_desc;
      EditText descEdit = ViewBindings.findChildViewById(rootView, id);
      if (descEdit == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.im_edit_altitude;
      ImageView editAltitudeIcon = ViewBindings.findChildViewById(rootView, id);
      if (editAltitudeIcon == null) {
        break missingId;
      }

      id = R.id.im_preview;
      FrameLayout imPreview = ViewBindings.findChildViewById(rootView, id);
      if (imPreview == null) {
        break missingId;
      }

      id = R.id.imPreviewLayout;
      LinearLayout imPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (imPreviewLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_altitude;
      TextView altitudeText = ViewBindings.findChildViewById(rootView, id);
      if (altitudeText == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView createTimeText = ViewBindings.findChildViewById(rootView, id);
      if (createTimeText == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView saveText = ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The root cast throws a ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ActivityFootprintPreviewEditorBinding((RelativeLayout) rootView, code,
          createTimeLayout, descEdit, nameEdit, editAltitudeIcon, imPreview, imPreviewLayout, backIcon,
          deleteIcon, previewImage, titleBar, altitudeText, createTimeText, deleteText, distanceText, locationText,
          saveText, tvTitle);
    }
    // The missing ID is turned into its resource name so the exception names the view, not a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
