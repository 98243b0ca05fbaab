/*
 * Binds the trip detail data fragment's statistics labels, chart and chart-mode radio controls
 * into its fields, and clears them in unbind. There are no click handlers, so the binding keeps
 * only the target reference and unbind has no listeners to detach. Every lookup in the constructor
 * is required: a missing id or a view of another class throws, and fields set before the failing
 * lookup stay assigned.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

public class TripDetailDataFragment_ViewBinding<T extends TripDetailDataFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TripDetailDataFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Uses findRequiredView with no type argument, so any View class in the layout satisfies
        // viewDummy; only its absence fails.
        target.viewDummy = Utils.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
        // Most statistics are bound as a value label plus a separate tip label; tvDistance,
        // tvSpeedPace and tvElevationMin have no matching tip field here.
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        target.tvDurationTip = Utils.findRequiredViewAsType(source, R.id.tv_duration_tip, "field 'tvDurationTip'", TextView.class);
        target.tvDurationMove = Utils.findRequiredViewAsType(source, R.id.tv_duration_move, "field 'tvDurationMove'", TextView.class);
        target.tvDurationMoveTip = Utils.findRequiredViewAsType(source, R.id.tv_duration_move_tip, "field 'tvDurationMoveTip'", TextView.class);
        target.tvSpeedPace = Utils.findRequiredViewAsType(source, R.id.tv_speed_pace, "field 'tvSpeedPace'", TextView.class);
        target.tvTotalUp = Utils.findRequiredViewAsType(source, R.id.tv_total_up, "field 'tvTotalUp'", TextView.class);
        target.tvTotalUpTip = Utils.findRequiredViewAsType(source, R.id.tv_total_up_tip, "field 'tvTotalUpTip'", TextView.class);
        target.tvTotalDown = Utils.findRequiredViewAsType(source, R.id.tv_total_down, "field 'tvTotalDown'", TextView.class);
        target.tvTotalDownTip = Utils.findRequiredViewAsType(source, R.id.tv_total_down_tip, "field 'tvTotalDownTip'", TextView.class);
        target.tvSpeedAvg = Utils.findRequiredViewAsType(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'", TextView.class);
        target.tvSpeedMax = Utils.findRequiredViewAsType(source, R.id.tv_speed_max, "field 'tvSpeedMax'", TextView.class);
        target.tvSpeedAvgTip = Utils.findRequiredViewAsType(source, R.id.tv_speed_avg_tip, "field 'tvSpeedAvgTip'", TextView.class);
        target.tvSpeedMaxTip = Utils.findRequiredViewAsType(source, R.id.tv_speed_max_tip, "field 'tvSpeedMaxTip'", TextView.class);
        target.tvElevationMin = Utils.findRequiredViewAsType(source, R.id.tv_elevation_min, "field 'tvElevationMin'", TextView.class);
        target.tvElevationMax = Utils.findRequiredViewAsType(source, R.id.tv_elevation_max, "field 'tvElevationMax'", TextView.class);
        target.tvElevationMaxTip = Utils.findRequiredViewAsType(source, R.id.tv_elevation_max_tip, "field 'tvElevationMaxTip'", TextView.class);
        // The chart must be a TrackLineChartView in the layout, otherwise the cast inside the
        // lookup throws.
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", TrackLineChartView.class);
        // The three radio buttons and their RadioGroup are bound as separate fields, and this
        // binding attaches no listener to any of them.
        target.radioDateTime = Utils.findRequiredViewAsType(source, R.id.radioDateTime, "field 'radioDateTime'", RadioButton.class);
        target.radioDistance = Utils.findRequiredViewAsType(source, R.id.radioDistance, "field 'radioDistance'", RadioButton.class);
        target.radioOrder = Utils.findRequiredViewAsType(source, R.id.radioOrder, "field 'radioOrder'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field assigned in the constructor is nulled so the fragment holds no views after
        // unbinding; a field added to the constructor needs a matching line here.
        target.viewDummy = null;
        target.tvDuration = null;
        target.tvDistance = null;
        target.tvDurationTip = null;
        target.tvDurationMove = null;
        target.tvDurationMoveTip = null;
        target.tvSpeedPace = null;
        target.tvTotalUp = null;
        target.tvTotalUpTip = null;
        target.tvTotalDown = null;
        target.tvTotalDownTip = null;
        target.tvSpeedAvg = null;
        target.tvSpeedMax = null;
        target.tvSpeedAvgTip = null;
        target.tvSpeedMaxTip = null;
        target.tvElevationMin = null;
        target.tvElevationMax = null;
        target.tvElevationMaxTip = null;
        target.chart = null;
        target.radioDateTime = null;
        target.radioDistance = null;
        target.radioOrder = null;
        target.radioGroup = null;

        // Clearing target last makes any later unbind call fail the guard above.
        this.target = null;
    }
}
