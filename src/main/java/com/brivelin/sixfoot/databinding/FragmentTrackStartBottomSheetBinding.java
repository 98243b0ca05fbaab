/*
 * Inflates R.layout.fragment_track_start_bottom_sheet and keeps typed, final references to its
 * LinearLayout root and eleven child views: a RelativeLayout under bt_change, a Button under
 * bt_start, two LinearLayouts and seven TextViews. Both inflate overloads build the tree without
 * attaching it through the inflater, optionally add it to the given parent, and then call bind.
 * bind fetches the children by id in a fixed order and throws NullPointerException naming the
 * first absent id. It casts the root to LinearLayout only once every child is found.
 */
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

public final class FragmentTrackStartBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * changeButton is typed RelativeLayout even though its id is bt_change, so the layout element
   * must be a RelativeLayout or subclass.
   */
  @NonNull
  public final RelativeLayout changeButton;

  @NonNull
  public final Button startButton;

  @NonNull
  public final LinearLayout lHeader;

  @NonNull
  public final LinearLayout lSecondTitle;

  /**
   * Titles and values use paired ids (tv_first_title with tv_first_value, and so on). The value
   * fields are named firstValueText, secondValueText and thirdValueText, while the title fields
   * keep the tv prefix.
   */
  @NonNull
  public final TextView tvFirstTitle;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView tvThirdTitle;

  @NonNull
  public final TextView thirdValueText;

  @NonNull
  public final TextView typeText;

  /**
   * Stores its twelve arguments without checks. Seven are TextViews in positional order, so
   * swapping two compiles but binds the wrong views.
   */
  public FragmentTrackStartBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout changeButton, @NonNull Button startButton, @NonNull LinearLayout lHeader,
      @NonNull LinearLayout lSecondTitle, @NonNull TextView tvFirstTitle,
      @NonNull TextView firstValueText, @NonNull TextView tvSecondTitle,
      @NonNull TextView secondValueText, @NonNull TextView tvThirdTitle,
      @NonNull TextView thirdValueText, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.changeButton = changeButton;
    this.startButton = startButton;
    this.lHeader = lHeader;
    this.lSecondTitle = lSecondTitle;
    this.tvFirstTitle = tvFirstTitle;
    this.firstValueText = firstValueText;
    this.tvSecondTitle = tvSecondTitle;
    this.secondValueText = secondValueText;
    this.tvThirdTitle = tvThirdTitle;
    this.thirdValueText = thirdValueText;
    this.typeText = typeText;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackStartBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root element's layout_ attributes with no parent to build
    // LayoutParams from, and the result stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackStartBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_track_start_bottom_sheet, parent, false);
    // parent must be non-null when attachToParent is true, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackStartBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned just before each lookup, so after a break it names the one that failed. The
    // sequence below decides which id is reported when several are missing.
    missingId: {
      id = R.id.bt_change;
      RelativeLayout changeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.bt_start;
      // startButton is declared as a Button. A layout element of another class throws
      // ClassCastException at this assignment.
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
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

      // Example: if tv_first_value is absent, id is R.id.tv_first_value when the block exits, and
      // the message ends in tv_first_value even if later ids such as tv_type are also absent.
      id = R.id.tv_first_value;
      TextView firstValueText = ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = R.id.tv_second_title;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_second_value;
      TextView secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = R.id.tv_third_title;
      TextView tvThirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdTitle == null) {
        break missingId;
      }

      id = R.id.tv_third_value;
      TextView thirdValueText = ViewBindings.findChildViewById(rootView, id);
      if (thirdValueText == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast of the root to LinearLayout
      // happens here, last, so a root of another class is reported only when no child is missing.
      return new FragmentTrackStartBottomSheetBinding((LinearLayout) rootView, changeButton, startButton,
          lHeader, lSecondTitle, tvFirstTitle, firstValueText, tvSecondTitle, secondValueText,
          tvThirdTitle, thirdValueText, typeText);
    }
    // Converts the failing numeric id to its resource name through the root view's Resources, so
    // the exception names the missing view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
