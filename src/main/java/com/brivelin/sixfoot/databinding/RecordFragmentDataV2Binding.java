/*
 * Wraps the views of the record_fragment_data_v2 layout, a LinearLayout root holding a chart, an
 * indicator bar, a radio group with three buttons and a status text. inflate builds the layout and
 * hands it to bind. bind looks up each required child by id, in a fixed order. It either returns a
 * binding with all fields set or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

public final class RecordFragmentDataV2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TrackLineChartView chart;

  @NonNull
  public final View indicatorBar;

  /**
   * The same object as rootView. bind casts the root itself instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RadioButton radioDateTime;

  @NonNull
  public final RadioButton radioDistance;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOrder;

  @NonNull
  public final TextView tvCurrentState;

  public RecordFragmentDataV2Binding(@NonNull LinearLayout rootView,
      @NonNull TrackLineChartView chart, @NonNull View indicatorBar, @NonNull LinearLayout root,
      @NonNull RadioButton radioDateTime, @NonNull RadioButton radioDistance,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioOrder,
      @NonNull TextView tvCurrentState) {
    this.rootView = rootView;
    this.chart = chart;
    this.indicatorBar = indicatorBar;
    this.root = root;
    this.radioDateTime = radioDateTime;
    this.radioDistance = radioDistance;
    this.radioGroup = radioGroup;
    this.radioOrder = radioOrder;
    this.tvCurrentState = tvCurrentState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordFragmentDataV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordFragmentDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false and added to the parent afterwards if asked. When
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.record_fragment_data_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordFragmentDataV2Binding bind(@NonNull View rootView) {
    // Always holds the id of the last lookup attempted, so after a break it names the view that
    // was missing.
    int id;
    // Any break out of this labeled block skips the constructor call and goes to the exception
    // below.
    missingId: {
      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.indicatorBar;
      View indicatorBar = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBar == null) {
        break missingId;
      }

      // No lookup is done here. If the layout root is not a LinearLayout, this throws
      // ClassCastException instead of the missing-view exception.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.radioDateTime;
      RadioButton radioDateTime = ViewBindings.findChildViewById(rootView, id);
      if (radioDateTime == null) {
        break missingId;
      }

      id = R.id.radioDistance;
      RadioButton radioDistance = ViewBindings.findChildViewById(rootView, id);
      if (radioDistance == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioOrder;
      RadioButton radioOrder = ViewBindings.findChildViewById(rootView, id);
      if (radioOrder == null) {
        break missingId;
      }

      id = R.id.tv_current_state;
      TextView tvCurrentState = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentState == null) {
        break missingId;
      }

      return new RecordFragmentDataV2Binding((LinearLayout) rootView, chart, indicatorBar,
          root, radioDateTime, radioDistance, radioGroup, radioOrder, tvCurrentState);
    }
    // Turns the numeric id recorded before the break into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
