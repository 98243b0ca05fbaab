/*
 * Wraps an inflated batch-organize dialog layout and exposes its fifteen child views as final
 * fields, so callers reach them without repeated lookups. A binding is built either through
 * inflate, which inflates the layout and hands its root to bind, or by calling bind on a view that
 * is already inflated. bind resolves every required id in a fixed order. It then either builds the
 * binding or throws naming the first absent view. Nothing is held beyond the view references.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogBatchOrganizeFootprintsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout batchContent;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView autoMatchButton;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final TextView clearTopButton;

  @NonNull
  public final TextView finishButton;

  @NonNull
  public final TextView selectAllButton;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final LinearLayout markerCategoryGroup;

  @NonNull
  public final LinearLayout markerPanel;

  @NonNull
  public final GridLayout markerSubtypeGroup;

  /**
   * Declared as FrameLayout, so the view with id marker_subtype_scroll must be a FrameLayout or a
   * subclass; any other type fails with ClassCastException at its assignment in bind.
   */
  @NonNull
  public final FrameLayout markerSubtypeScroll;

  @NonNull
  public final RecyclerView photoGrid;

  @NonNull
  public final TextView selectedCountText;

  /**
   * Takes already resolved views and only stores them; nothing is checked here, so nulls passed in
   * directly would break the NonNull contract that bind otherwise enforces.
   */
  public DialogBatchOrganizeFootprintsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout batchContent, @NonNull TextView applyButton,
      @NonNull TextView autoMatchButton, @NonNull TextView backButton, @NonNull TextView clearButton,
      @NonNull TextView clearTopButton, @NonNull TextView finishButton, @NonNull TextView selectAllButton,
      @NonNull EditText nameEdit, @NonNull LinearLayout markerCategoryGroup,
      @NonNull LinearLayout markerPanel, @NonNull GridLayout markerSubtypeGroup,
      @NonNull FrameLayout markerSubtypeScroll, @NonNull RecyclerView photoGrid,
      @NonNull TextView selectedCountText) {
    this.rootView = rootView;
    this.batchContent = batchContent;
    this.applyButton = applyButton;
    this.autoMatchButton = autoMatchButton;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.clearTopButton = clearTopButton;
    this.finishButton = finishButton;
    this.selectAllButton = selectAllButton;
    this.nameEdit = nameEdit;
    this.markerCategoryGroup = markerCategoryGroup;
    this.markerPanel = markerPanel;
    this.markerSubtypeGroup = markerSubtypeGroup;
    this.markerSubtypeScroll = markerSubtypeScroll;
    this.photoGrid = photoGrid;
    this.selectedCountText = selectedCountText;
  }

  /**
   * Returns the FrameLayout root as given to bind, satisfying ViewBinding with a narrowed return
   * type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and stays
   * detached.
   */
  @NonNull
  public static DialogBatchOrganizeFootprintsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent can supply layout params while attachment
   * stays under this method's control; when attachToParent is true, parent must be non-null or
   * addView throws.
   */
  @NonNull
  public static DialogBatchOrganizeFootprintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_batch_organize_footprints, parent, false);
    if (attachToParent) {
      // Attaches before bind runs, so if bind then throws for a missing view the root is left
      // inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in declaration order and stops at the first absent one. For
   * example, if batch_content is found but btn_apply is not, the block breaks with id holding
   * btn_apply, and the exception names that resource.
   */
  @NonNull
  public static DialogBatchOrganizeFootprintsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Leaving this labeled block by break skips the return, so control reaches the throw below
    // only when some lookup returned null.
    missingId: {
      id = R.id.batch_content;
      LinearLayout batchContent = ViewBindings.findChildViewById(rootView, id);
      if (batchContent == null) {
        break missingId;
      }

      id = R.id.btn_apply;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.btn_auto_match;
      TextView autoMatchButton = ViewBindings.findChildViewById(rootView, id);
      if (autoMatchButton == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_top;
      TextView clearTopButton = ViewBindings.findChildViewById(rootView, id);
      if (clearTopButton == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      TextView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      TextView selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.marker_category_group;
      LinearLayout markerCategoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (markerCategoryGroup == null) {
        break missingId;
      }

      id = R.id.marker_panel;
      LinearLayout markerPanel = ViewBindings.findChildViewById(rootView, id);
      if (markerPanel == null) {
        break missingId;
      }

      id = R.id.marker_subtype_group;
      GridLayout markerSubtypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (markerSubtypeGroup == null) {
        break missingId;
      }

      id = R.id.marker_subtype_scroll;
      FrameLayout markerSubtypeScroll = ViewBindings.findChildViewById(rootView, id);
      if (markerSubtypeScroll == null) {
        break missingId;
      }

      id = R.id.photo_grid;
      RecyclerView photoGrid = ViewBindings.findChildViewById(rootView, id);
      if (photoGrid == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView selectedCountText = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountText == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout, even though every child was already resolved.
      return new DialogBatchOrganizeFootprintsBinding((FrameLayout) rootView, batchContent, applyButton,
          autoMatchButton, backButton, clearButton, clearTopButton, finishButton, selectAllButton, nameEdit,
          markerCategoryGroup, markerPanel, markerSubtypeGroup, markerSubtypeScroll, photoGrid,
          selectedCountText);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message; it throws Resources.NotFoundException if these resources don't know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
