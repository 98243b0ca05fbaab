/*
 * Binds the activity_footprint_preview_v2 layout to typed fields. The layout has back and edit
 * cards, previous and next controls each with an icon and a text label, current and total
 * counters, an info row, a RecyclerView and a ViewPager. The inflate overloads build the tree and
 * pass its root to bind. bind resolves all eleven children by ID and throws naming the first one
 * it cannot find. The root must be a ConstraintLayout.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.R;

public final class ActivityFootprintPreviewV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * btBack and btEdit are CardViews, not buttons, so any click handling sits on the card.
   */
  @NonNull
  public final CardView btBack;

  @NonNull
  public final CardView btEdit;

  /**
   * btNext and btPre are ImageViews from bt_next and bt_pre. Their labels are the separate
   * TextViews btnNextText and btPreText.
   */
  @NonNull
  public final ImageView btNext;

  @NonNull
  public final ImageView btPre;

  @NonNull
  public final TextView btPreText;

  @NonNull
  public final TextView btnNextText;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * tvCurrent and tvSum come from tv_current and tv_sum.
   */
  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvSum;

  /**
   * Uses the androidx ViewPager class, unlike the CustomViewPager in
   * ActivityFootprintPreviewBinding. The layout must declare a ViewPager or a subclass under
   * view_pager.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * The arguments follow the field order. Only bind calls this with lookups already checked for
   * null.
   */
  public ActivityFootprintPreviewV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CardView btBack, @NonNull CardView btEdit, @NonNull ImageView btNext,
      @NonNull ImageView btPre, @NonNull TextView btPreText, @NonNull TextView btnNextText,
      @NonNull LinearLayout llInfo, @NonNull RecyclerView recyclerview, @NonNull TextView tvCurrent,
      @NonNull TextView tvSum, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btEdit = btEdit;
    this.btNext = btNext;
    this.btPre = btPre;
    this.btPreText = btPreText;
    this.btnNextText = btnNextText;
    this.llInfo = llInfo;
    this.recyclerview = recyclerview;
    this.tvCurrent = tvCurrent;
    this.tvSum = tvSum;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFootprintPreviewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFootprintPreviewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so root is the layout root. When attachToParent is true,
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_footprint_preview_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFootprintPreviewV2Binding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id first. A break therefore reports the first missing view in
    // this order: bt_back, bt_edit, bt_next, bt_pre, bt_pre_text, btn_next_text, llInfo,
    // recyclerview, tv_current, tv_sum, view_pager.
    missingId: {
      id = R.id.bt_back;
      CardView btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_edit;
      CardView btEdit = ViewBindings.findChildViewById(rootView, id);
      if (btEdit == null) {
        break missingId;
      }

      id = R.id.bt_next;
      ImageView btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.bt_pre;
      ImageView btPre = ViewBindings.findChildViewById(rootView, id);
      if (btPre == null) {
        break missingId;
      }

      id = R.id.bt_pre_text;
      TextView btPreText = ViewBindings.findChildViewById(rootView, id);
      if (btPreText == null) {
        break missingId;
      }

      id = R.id.btn_next_text;
      TextView btnNextText = ViewBindings.findChildViewById(rootView, id);
      if (btnNextText == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tv_current;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tv_sum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all eleven views are found. Casting rootView to ConstraintLayout throws
      // if the layout root is another type.
      return new ActivityFootprintPreviewV2Binding((ConstraintLayout) rootView, btBack, btEdit,
          btNext, btPre, btPreText, btnNextText, llInfo, recyclerview, tvCurrent, tvSum, viewPager);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
