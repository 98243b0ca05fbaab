/*
 * Binds R.layout.fragment_text_input to a LinearLayout root that holds two TextViews under
 * btn_cancel and btn_done, an EditText under et_input and a TextView under tv_count. inflate
 * builds the tree without attaching it through the inflater and passes the root to bind. bind
 * looks each id up in order and throws NullPointerException naming the first one that is absent.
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

public final class FragmentTextInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final EditText etInput;

  /**
   * rootLayout is not looked up by id: bind fills it with the root itself, so rootLayout and
   * rootView are the same LinearLayout object.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvCount;

  public FragmentTextInputBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnDone, @NonNull EditText etInput, @NonNull LinearLayout rootLayout,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.etInput = etInput;
    this.rootLayout = rootLayout;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_text_input, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView on a null parent
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      // The root is cast here, before tv_count is checked, so a root that is not a LinearLayout
      // throws ClassCastException even when tv_count is also missing.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The cast root is passed twice, once as rootView and once as rootLayout.
      return new FragmentTextInputBinding((LinearLayout) rootView, btnCancel, btnDone, etInput,
          rootLayout, tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
