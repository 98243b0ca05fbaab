/*
 * Gives typed access to the views of the choose_footprint_type layout: a close ImageView and six
 * LinearLayout rows. Either inflate overload builds the view tree and passes its root to bind.
 * bind looks each required child up by id in a fixed order, then returns a binding holding all of
 * them or throws naming the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * 选择足迹类型布局
 */
public final class ChooseFootprintTypeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imClose;

  @NonNull
  public final LinearLayout importPhotoLayout;

  @NonNull
  public final LinearLayout importVideoLayout;

  /**
   * 录音
   */
  @NonNull
  public final LinearLayout recordAudioLayout;

  @NonNull
  public final LinearLayout recordVideoLayout;

  @NonNull
  public final LinearLayout takePhotoLayout;

  @NonNull
  public final LinearLayout textLayout;

  /**
   * Stores the given views as they are without checking them; going through bind is what
   * guarantees that none is null.
   */
  public ChooseFootprintTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imClose,
      @NonNull LinearLayout importPhotoLayout, @NonNull LinearLayout importVideoLayout,
      @NonNull LinearLayout recordAudioLayout, @NonNull LinearLayout recordVideoLayout,
      @NonNull LinearLayout takePhotoLayout, @NonNull LinearLayout textLayout) {
    this.rootView = rootView;
    this.imClose = imClose;
    this.importPhotoLayout = importPhotoLayout;
    this.importVideoLayout = importVideoLayout;
    this.recordAudioLayout = recordAudioLayout;
    this.recordVideoLayout = recordVideoLayout;
    this.takePhotoLayout = takePhotoLayout;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseFootprintTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated on its own, and the caller must
    // add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseFootprintTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attaching is false, so the inflater can build layout params
    // for the root from it; the root is added by addView below only when attachToParent is true.
    View root = inflater.inflate(R.layout.choose_footprint_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseFootprintTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so when a lookup returns null and the block is left, id
      // still holds the missing id. For example, if llRecordAudio is absent, id is
      // R.id.llRecordAudio, and llRecordVideo, llTakePhoto and llText are never searched.
      id = R.id.im_close;
      ImageView imClose = ViewBindings.findChildViewById(rootView, id);
      if (imClose == null) {
        break missingId;
      }

      id = R.id.llImportPhoto;
      LinearLayout importPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (importPhotoLayout == null) {
        break missingId;
      }

      id = R.id.llImportVideo;
      LinearLayout importVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (importVideoLayout == null) {
        break missingId;
      }

      id = R.id.llRecordAudio;
      LinearLayout recordAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordAudioLayout == null) {
        break missingId;
      }

      id = R.id.llRecordVideo;
      LinearLayout recordVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordVideoLayout == null) {
        break missingId;
      }

      id = R.id.llTakePhoto;
      LinearLayout takePhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoLayout == null) {
        break missingId;
      }

      id = R.id.llText;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ChooseFootprintTypeBinding((LinearLayout) rootView, imClose, importPhotoLayout,
          importVideoLayout, recordAudioLayout, recordVideoLayout, takePhotoLayout, textLayout);
    }
    // Reached only by a break out of the labelled block; getResourceName turns the integer id into
    // its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
