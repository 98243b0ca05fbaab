// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// fills to the bottom of the axis for data above zero, to its top for data below zero, else to 0.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class DefaultFillFormatter implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        if (dataSet.getYMin() >= 0f) return dataProvider.getYChartMin(dataSet.getAxisDependency());
        if (dataSet.getYMax() <= 0f) return dataProvider.getYChartMax(dataSet.getAxisDependency());
        return 0f;
    }
}
