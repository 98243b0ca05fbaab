/*
 * Binds the dialog_map_source_chooser layout to final fields: a LinearLayout root with two
 * Buttons, three CheckBoxes, a RecyclerView and a TextView. Both inflate overloads end in bind,
 * which looks up the seven children one by one, in a fixed order, under the root. Each lookup
 * overwrites the shared id variable before it runs. So when one lookup returns null, the labelled
 * block is left and the exception names exactly that id. bind calls the constructor only when all
 * seven are found, and the constructor stores the views without checking them.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogMapSourceChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CheckBox checkBoxCollectFootprint;

  @NonNull
  public final CheckBox checkBoxShowSixfootNet;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSixfootNetColor;

  /**
   * Stores the given views as they are, with no lookup or null check, so building a binding
   * directly relies on the caller passing views from one inflated tree.
   */
  public DialogMapSourceChooserBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnDownload, @NonNull CheckBox checkBox,
      @NonNull CheckBox checkBoxCollectFootprint, @NonNull CheckBox checkBoxShowSixfootNet,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvSixfootNetColor) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDownload = btnDownload;
    this.checkBox = checkBox;
    this.checkBoxCollectFootprint = checkBoxCollectFootprint;
    this.checkBoxShowSixfootNet = checkBoxShowSixfootNet;
    this.recyclerView = recyclerView;
    this.tvSixfootNetColor = tvSixfootNetColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapSourceChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapSourceChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, so the addView below is the only
    // place the root joins parent.
    View root = inflater.inflate(R.layout.dialog_map_source_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapSourceChooserBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // Example: if checkBoxCollectFootprint is absent but the first three views are found, id is
      // R.id.checkBoxCollectFootprint at the break. The message names that entry, even when later
      // views are missing too.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBoxCollectFootprint;
      CheckBox checkBoxCollectFootprint = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCollectFootprint == null) {
        break missingId;
      }

      id = R.id.checkBoxShowSixfootNet;
      CheckBox checkBoxShowSixfootNet = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowSixfootNet == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvSixfootNetColor;
      TextView tvSixfootNetColor = ViewBindings.findChildViewById(rootView, id);
      if (tvSixfootNetColor == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout root. The seven children are passed in the
      // constructor's parameter order, which matches the lookup order above.
      return new DialogMapSourceChooserBinding((LinearLayout) rootView, btnCancel, btnDownload,
          checkBox, checkBoxCollectFootprint, checkBoxShowSixfootNet, recyclerView,
          tvSixfootNetColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
