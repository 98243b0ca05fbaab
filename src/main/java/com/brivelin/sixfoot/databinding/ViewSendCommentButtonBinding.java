/*
 * Holds the progress bar and the done and send texts of a button layout that is inflated directly
 * into a caller-supplied parent. inflate attaches the layout's views to parent and binds against
 * parent, so rootView is that parent and all three views are looked up beneath it.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ViewSendCommentButtonBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView doneText;

  @NonNull
  public final TextView sendText;

  public ViewSendCommentButtonBinding(@NonNull View rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView doneText, @NonNull TextView sendText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.doneText = doneText;
    this.sendText = sendText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSendCommentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent there would be nothing to add the views to and nothing to bind against, so
    // null is rejected with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_send_comment_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSendCommentButtonBinding bind(@NonNull View rootView) {
    int id;
    // The progress bar is found under R.id.progressBar2 and the texts under tvDone and tvSend; the
    // first one not found ends the block with id still set to its id, for the exception message.
    missingId: {
      id = R.id.progressBar2;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView sendText = ViewBindings.findChildViewById(rootView, id);
      if (sendText == null) {
        break missingId;
      }

      return new ViewSendCommentButtonBinding(rootView, progressBar, doneText, sendText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
