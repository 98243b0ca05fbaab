package com.brivelin.v3.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The elevation chart area of the selection route map sheet (R.id.elevationChart).
 */
public class SelectionRouteElevationChartView extends View {

    public SelectionRouteElevationChartView(Context context) {
        super(context);
    }

    public SelectionRouteElevationChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
