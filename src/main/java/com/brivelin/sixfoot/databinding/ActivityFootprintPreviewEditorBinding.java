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

/**
 * Holds the activity_footprint_preview_editor views. All 18 children are required; a missing one
 * makes bind throw.
 */
public final class ActivityFootprintPreviewEditorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView code;

  @NonNull
  public final LinearLayout createTimeLayout;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView imEditAltitude;

  @NonNull
  public final FrameLayout imPreview;

  @NonNull
  public final LinearLayout imPreviewLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final FrameLayout mTitleBar;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * The argument order matches the field order. Callers outside bind must pass the same order,
   * because many arguments share a type.
   */
  public ActivityFootprintPreviewEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView code, @NonNull LinearLayout createTimeLayout, @NonNull EditText etDesc,
      @NonNull EditText etName, @NonNull ImageView imEditAltitude, @NonNull FrameLayout imPreview,
      @NonNull LinearLayout imPreviewLayout, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull ImageView ivPreview, @NonNull FrameLayout mTitleBar, @NonNull TextView tvAltitude,
      @NonNull TextView tvCreateTime, @NonNull TextView tvDelete, @NonNull TextView tvDistance,
      @NonNull TextView tvLocation, @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.code = code;
    this.createTimeLayout = createTimeLayout;
    this.etDesc = etDesc;
    this.etName = etName;
    this.imEditAltitude = imEditAltitude;
    this.imPreview = imPreview;
    this.imPreviewLayout = imPreviewLayout;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivPreview = ivPreview;
    this.mTitleBar = mTitleBar;
    this.tvAltitude = tvAltitude;
    this.tvCreateTime = tvCreateTime;
    this.tvDelete = tvDelete;
    this.tvDistance = tvDistance;
    this.tvLocation = tvLocation;
    this.tvSave = tvSave;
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
    // Always inflated unattached and then added by hand. attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_footprint_preview_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFootprintPreviewEditorBinding bind(@NonNull View rootView) {
    // The views are checked in declaration order and the first missing one stops the search. When
    // several are absent, only the first is reported.
    int id;
    missingId: {
      // The lookup searches below rootView. The generic result is cast to the declared type, so a
      // view of another class under this id throws ClassCastException rather than the missing-view
      // error.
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
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.im_edit_altitude;
      ImageView imEditAltitude = ViewBindings.findChildViewById(rootView, id);
      if (imEditAltitude == null) {
        break missingId;
      }

      id = R.id.im_preview;
      // im_preview must be a FrameLayout here. Its name does not match its type.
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
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      FrameLayout mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_altitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root.
      return new ActivityFootprintPreviewEditorBinding((RelativeLayout) rootView, code,
          createTimeLayout, etDesc, etName, imEditAltitude, imPreview, imPreviewLayout, ivBack,
          ivDelete, ivPreview, mTitleBar, tvAltitude, tvCreateTime, tvDelete, tvDistance, tvLocation,
          tvSave, tvTitle);
    }
    // getResourceName gives a "package:type/entry" form, so the message reads like "Missing
    // required view with ID: <package>:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
