/*
 * Keeps direct references to the views of the pro_trip_comment layout without using data binding.
 * bind searches the root for six required child views by id and throws as soon as one is absent.
 * inflate builds the view tree and sends it through bind, so both entry points return a fully
 * populated instance whose getRoot is the LinearLayout root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.PullRefreshLayout;

import velverix.EndLessRecyclerView;

public final class ProTripCommentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final EndLessRecyclerView recyclerView;

  @NonNull
  public final IconFontTextView tvCloseDialog;

  @NonNull
  public final TextView tvDoComment;

  public ProTripCommentBinding(@NonNull LinearLayout rootView, @NonNull EditText etComment,
      @NonNull LinearLayout llEmpty, @NonNull PullRefreshLayout pullRefresh,
      @NonNull EndLessRecyclerView recyclerView, @NonNull IconFontTextView tvCloseDialog,
      @NonNull TextView tvDoComment) {
    this.rootView = rootView;
    this.etComment = etComment;
    this.llEmpty = llEmpty;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.tvCloseDialog = tvCloseDialog;
    this.tvDoComment = tvDoComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProTripCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProTripCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here, so the parent only supplies layout params; the explicit
    // addView attaches the root, and that requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.pro_trip_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProTripCommentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so breaking out of this labeled block leaves id
    // naming the first view not found. Lookups run in a fixed order, starting with etComment and
    // ending with tvDoComment.
    missingId: {
      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.pull_refresh;
      PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      EndLessRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCloseDialog;
      IconFontTextView tvCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseDialog == null) {
        break missingId;
      }

      id = R.id.tvDoComment;
      TextView tvDoComment = ViewBindings.findChildViewById(rootView, id);
      if (tvDoComment == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the layout's root to be a
      // LinearLayout.
      return new ProTripCommentBinding((LinearLayout) rootView, etComment, llEmpty, pullRefresh,
          recyclerView, tvCloseDialog, tvDoComment);
    }
    // Converts the numeric id into its resource name, so the exception message says which view is
    // missing rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
