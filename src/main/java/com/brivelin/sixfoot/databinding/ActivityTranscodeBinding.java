/*
 * Gives typed access to the activity_transcode layout under a LinearLayout root. It holds three
 * TextViews for the source video's bitrate, path and size, a Spinner for a bitrate level, and two
 * EditTexts for target height and width. inflate creates the tree and passes it to bind, which
 * resolves the six children one by one and never returns a partial holder.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityTranscodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The field names keep the capitalised ids exactly, so each field maps to the R.id of the same
   * name used in bind.
   */
  @NonNull
  public final TextView SrcVideoBitrateText;

  @NonNull
  public final TextView SrcVideoPathText;

  @NonNull
  public final TextView SrcVideoSizeText;

  /**
   * The holder only exposes the spinner; it sets no adapter or selection.
   */
  @NonNull
  public final Spinner TranscodingBitrateLevelSpinner;

  /**
   * Target height and width inputs; the holder reads no values from them, so any parsing or
   * checking of the numbers happens wherever the binding is used.
   */
  @NonNull
  public final EditText TranscodingHeight;

  @NonNull
  public final EditText TranscodingWidth;

  public ActivityTranscodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView SrcVideoBitrateText, @NonNull TextView SrcVideoPathText,
      @NonNull TextView SrcVideoSizeText, @NonNull Spinner TranscodingBitrateLevelSpinner,
      @NonNull EditText TranscodingHeight, @NonNull EditText TranscodingWidth) {
    this.rootView = rootView;
    this.SrcVideoBitrateText = SrcVideoBitrateText;
    this.SrcVideoPathText = SrcVideoPathText;
    this.SrcVideoSizeText = SrcVideoSizeText;
    this.TranscodingBitrateLevelSpinner = TranscodingBitrateLevelSpinner;
    this.TranscodingHeight = TranscodingHeight;
    this.TranscodingWidth = TranscodingWidth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when asked. bind therefore always
    // receives the layout's own root, not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_transcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranscodeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in the declared order. If both SrcVideoPathText and TranscodingWidth are
      // absent, the error names only SrcVideoPathText, because the first null ends the block.
      id = R.id.SrcVideoBitrateText;
      TextView SrcVideoBitrateText = ViewBindings.findChildViewById(rootView, id);
      if (SrcVideoBitrateText == null) {
        break missingId;
      }
      id = R.id.SrcVideoPathText;
      TextView SrcVideoPathText = ViewBindings.findChildViewById(rootView, id);
      if (SrcVideoPathText == null) {
        break missingId;
      }
      id = R.id.SrcVideoSizeText;
      TextView SrcVideoSizeText = ViewBindings.findChildViewById(rootView, id);
      if (SrcVideoSizeText == null) {
        break missingId;
      }
      id = R.id.TranscodingBitrateLevelSpinner;
      Spinner TranscodingBitrateLevelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (TranscodingBitrateLevelSpinner == null) {
        break missingId;
      }
      id = R.id.TranscodingHeight;
      EditText TranscodingHeight = ViewBindings.findChildViewById(rootView, id);
      if (TranscodingHeight == null) {
        break missingId;
      }
      id = R.id.TranscodingWidth;
      EditText TranscodingWidth = ViewBindings.findChildViewById(rootView, id);
      if (TranscodingWidth == null) {
        break missingId;
      }
      // Reached only when all six lookups succeeded; the root cast requires the layout's top
      // element to be a LinearLayout.
      return new ActivityTranscodeBinding((LinearLayout) rootView, SrcVideoBitrateText,
          SrcVideoPathText, SrcVideoSizeText, TranscodingBitrateLevelSpinner, TranscodingHeight,
          TranscodingWidth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
