package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Holds the views of the fragment_track_start_bottom_sheet layout, each found once in bind. A
 * binding exists only when all of them were found, so every field is non-null.
 */
public final class FragmentTrackStartBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout btChange;

  @NonNull
  public final Button btStart;

  @NonNull
  public final LinearLayout lHeader;

  @NonNull
  public final LinearLayout lSecondTitle;

  @NonNull
  public final TextView tvFirstTitle;

  @NonNull
  public final TextView tvFirstValue;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView tvSecondValue;

  @NonNull
  public final TextView tvThirdTitle;

  @NonNull
  public final TextView tvThirdValue;

  @NonNull
  public final TextView tvType;

  public FragmentTrackStartBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btChange, @NonNull Button btStart, @NonNull LinearLayout lHeader,
      @NonNull LinearLayout lSecondTitle, @NonNull TextView tvFirstTitle,
      @NonNull TextView tvFirstValue, @NonNull TextView tvSecondTitle,
      @NonNull TextView tvSecondValue, @NonNull TextView tvThirdTitle,
      @NonNull TextView tvThirdValue, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.btChange = btChange;
    this.btStart = btStart;
    this.lHeader = lHeader;
    this.lSecondTitle = lSecondTitle;
    this.tvFirstTitle = tvFirstTitle;
    this.tvFirstValue = tvFirstValue;
    this.tvSecondTitle = tvSecondTitle;
    this.tvSecondValue = tvSecondValue;
    this.tvThirdTitle = tvThirdTitle;
    this.tvThirdValue = tvThirdValue;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackStartBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackStartBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is the layout root. Attaching is a separate
    // step below.
    View root = inflater.inflate(R.layout.fragment_track_start_bottom_sheet, parent, false);
    // Passing true for attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackStartBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bt_change;
      RelativeLayout btChange = ViewBindings.findChildViewById(rootView, id);
      if (btChange == null) {
        break missingId;
      }

      id = R.id.bt_start;
      // btStart is declared as a Button. A layout element of another class throws
      // ClassCastException at this assignment.
      Button btStart = ViewBindings.findChildViewById(rootView, id);
      if (btStart == null) {
        break missingId;
      }

      id = R.id.l_header;
      LinearLayout lHeader = ViewBindings.findChildViewById(rootView, id);
      if (lHeader == null) {
        break missingId;
      }

      id = R.id.l_second_title;
      LinearLayout lSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (lSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_first_title;
      TextView tvFirstTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstTitle == null) {
        break missingId;
      }

      id = R.id.tv_first_value;
      TextView tvFirstValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValue == null) {
        break missingId;
      }

      id = R.id.tv_second_title;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_second_value;
      TextView tvSecondValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondValue == null) {
        break missingId;
      }

      id = R.id.tv_third_title;
      TextView tvThirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdTitle == null) {
        break missingId;
      }

      id = R.id.tv_third_value;
      TextView tvThirdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdValue == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Cast only after every lookup succeeds. A root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new FragmentTrackStartBottomSheetBinding((LinearLayout) rootView, btChange, btStart,
          lHeader, lSecondTitle, tvFirstTitle, tvFirstValue, tvSecondTitle, tvSecondValue,
          tvThirdTitle, tvThirdValue, tvType);
    }
    // Only the first missing view in lookup order is named. Any after it stay unreported until
    // this one exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
