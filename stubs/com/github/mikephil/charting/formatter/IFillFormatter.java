// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// where a filled line's area ends (a y value).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
