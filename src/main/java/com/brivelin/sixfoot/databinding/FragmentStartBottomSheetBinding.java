/*
 * Binds the start bottom sheet layout to typed final fields: a LinearLayout root with a start
 * button, two nested LinearLayouts and nine text views. Callers get it through inflate, which
 * loads the layout and calls bind, or by calling bind directly on an already inflated root. bind
 * resolves the twelve children in a fixed order and builds the binding through the constructor. A
 * missing child ends binding with a NullPointerException carrying that child's resource name.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class FragmentStartBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button startButton;

  /**
   * These two LinearLayout fields hold the group views themselves, not text inside them.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout secondTitleLayout;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView firstTitleText;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView secondTitleText;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView thirdTitleText;

  @NonNull
  public final TextView thirdValueText;

  @NonNull
  public final TextView weatherText;

  /**
   * Assigns the arguments in order, with no checks. Eleven parameters after startButton are
   * TextView or LinearLayout, so swapping two of them still compiles and quietly binds the wrong
   * view. Argument order must match the field order.
   */
  public FragmentStartBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button startButton, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout secondTitleLayout, @NonNull TextView addressText,
      @NonNull TextView firstTitleText, @NonNull TextView firstValueText,
      @NonNull TextView locationText, @NonNull TextView secondTitleText,
      @NonNull TextView secondValueText, @NonNull TextView thirdTitleText,
      @NonNull TextView thirdValueText, @NonNull TextView weatherText) {
    this.root = rootView;
    this.startButton = startButton;
    this.headerLayout = headerLayout;
    this.secondTitleLayout = secondTitleLayout;
    this.addressText = addressText;
    this.firstTitleText = firstTitleText;
    this.firstValueText = firstValueText;
    this.locationText = locationText;
    this.secondTitleText = secondTitleText;
    this.secondValueText = secondValueText;
    this.thirdTitleText = thirdTitleText;
    this.thirdValueText = thirdValueText;
    this.weatherText = weatherText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStartBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the sheet root is inflated detached and gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout parameters; attaching happens in the
    // explicit step below.
    View root = inflater.inflate(R.layout.fragment_start_bottom_sheet, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartBottomSheetBinding bind(@NonNull View rootView) {
    // id holds the first view ID that could not be found, for the error message.
    int id;
    // Lookups run from bt_start to tv_weather, and each one sets id first. For example, if the
    // first eleven succeed and tv_weather is absent, the last break leaves id equal to
    // R.id.tv_weather, and the error names that ID.
    missingId: {
      id = R.id.bt_start;
      // Locals are named after the layout IDs. They are matched to fields only by position in the
      // constructor call at the end.
      Button btStart = ViewBindings.findChildViewById(rootView, id);
      if (btStart == null) {
        break missingId;
      }

      id = R.id.l_header;
      // The unchecked cast to LinearLayout throws ClassCastException if a view of another class
      // carries this ID.
      LinearLayout lHeader = ViewBindings.findChildViewById(rootView, id);
      if (lHeader == null) {
        break missingId;
      }

      id = R.id.l_second_title;
      LinearLayout lSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (lSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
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

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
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

      id = R.id.tv_weather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // Arguments follow the constructor order: btStart to startButton, lHeader to headerLayout,
      // lSecondTitle to secondTitleLayout, and so on down to tvWeather to weatherText. rootView
      // must be a LinearLayout, or this cast throws.
      return new FragmentStartBottomSheetBinding((LinearLayout) rootView, btStart, lHeader,
          lSecondTitle, tvAddress, tvFirstTitle, tvFirstValue, tvLocation, tvSecondTitle,
          tvSecondValue, tvThirdTitle, tvThirdValue, tvWeather);
    }
    // getResourceName gives the ID's package:type/entry name for the message. It throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
