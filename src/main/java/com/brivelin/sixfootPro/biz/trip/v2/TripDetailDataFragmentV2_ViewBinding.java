/*
 * Binds a TripDetailDataFragmentV2 to its layout by looking up seventeen required views and
 * storing each in a field of the fragment; no click listeners are installed. The fragment is held
 * in target until unbind nulls those fields and then target itself, after which a second unbind
 * throws.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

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

public class TripDetailDataFragmentV2_ViewBinding<T extends TripDetailDataFragmentV2> implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards, which is what the guard in unbind
     * tests.
     */
    protected T target;

    @UiThread
    public TripDetailDataFragmentV2_ViewBinding(T target, View source) {
        this.target = target;
        target.tvTripDuration = Utils.findRequiredViewAsType(source, R.id.tvTripDuration, "field 'tvTripDuration'", TextView.class);
        target.tvTripDistance = Utils.findRequiredViewAsType(source, R.id.tvTripDistance, "field 'tvTripDistance'", TextView.class);
        target.tvTripDistanceUnit = Utils.findRequiredViewAsType(source, R.id.tvTripDistanceUnit, "field 'tvTripDistanceUnit'", TextView.class);
        target.tvTripDataRise = Utils.findRequiredViewAsType(source, R.id.tvTripDataRise, "field 'tvTripDataRise'", TextView.class);
        // The view under R.id.chart must be the app's TrackLineChartView; any other chart type
        // fails the cast.
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", TrackLineChartView.class);
        target.radioDistance = Utils.findRequiredViewAsType(source, R.id.radioDistance, "field 'radioDistance'", RadioButton.class);
        target.radioDateTime = Utils.findRequiredViewAsType(source, R.id.radioDateTime, "field 'radioDateTime'", RadioButton.class);
        target.radioOrder = Utils.findRequiredViewAsType(source, R.id.radioOrder, "field 'radioOrder'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        // tv_duration comes from com.belvivex.yuebanlib.R and view_line from com.belvivex.circlelib.R,
        // not the app's R. The layout must use those exact ids.
        target.tvMoveDuration = Utils.findRequiredViewAsType(source, com.belvivex.yuebanlib.R.id.tv_duration, "field 'tvMoveDuration'", TextView.class);
        target.tvTotalDown = Utils.findRequiredViewAsType(source, R.id.tv_total_down, "field 'tvTotalDown'", TextView.class);
        target.tvSpeedAvg = Utils.findRequiredViewAsType(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'", TextView.class);
        target.tvSpeedMax = Utils.findRequiredViewAsType(source, R.id.tv_speed_max, "field 'tvSpeedMax'", TextView.class);
        target.tvSpeedPace = Utils.findRequiredViewAsType(source, R.id.tv_speed_pace, "field 'tvSpeedPace'", TextView.class);
        target.tvElevationMin = Utils.findRequiredViewAsType(source, R.id.tv_elevation_min, "field 'tvElevationMin'", TextView.class);
        // viewLine is bound as a plain View, so no type check applies to it.
        target.viewLine = Utils.findRequiredView(source, com.belvivex.circlelib.R.id.view_line, "field 'viewLine'");
        target.tvElevationMax = Utils.findRequiredViewAsType(source, R.id.tv_elevation_max, "field 'tvElevationMax'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks a binding already released, so a repeated call throws rather than
        // silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tvTripDuration = null;
        target.tvTripDistance = null;
        target.tvTripDistanceUnit = null;
        target.tvTripDataRise = null;
        target.chart = null;
        target.radioDistance = null;
        target.radioDateTime = null;
        target.radioOrder = null;
        target.radioGroup = null;
        target.tvMoveDuration = null;
        target.tvTotalDown = null;
        target.tvSpeedAvg = null;
        target.tvSpeedMax = null;
        target.tvSpeedPace = null;
        target.tvElevationMin = null;
        target.viewLine = null;
        target.tvElevationMax = null;
        // Cleared after the fields so the guard above catches any later call.
        this.target = null;
    }
}
