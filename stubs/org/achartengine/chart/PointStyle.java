// Stand-in for AChartEngine (org.achartengine:achartengine 1.2.0 is not served):
// how a series marks its points.
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
