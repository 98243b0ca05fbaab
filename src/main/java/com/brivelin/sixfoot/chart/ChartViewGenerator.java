/*
 * Builds a smoothed two-axis line chart of one Track: altitude against cumulative distance on one
 * scale and speed on a second scale. createChartView walks the track points once to fill parallel
 * distance, altitude and speed arrays and to find the altitude range. It then configures the
 * renderer through setRenderer and setChartSettings, and adds one series per scale with
 * buildDataset and addXYSeries. Later renderer calls in createChartView override the text sizes
 * and margins set by setRenderer.
 */
package com.brivelin.sixfoot.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.Track;
import com.util.Log;

import org.achartengine.GraphicalView;
import org.achartengine.chart.CubicLineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** 建立Chart视图的类 */
public class ChartViewGenerator {
	/** 设置日志的Log TAG */
	private final static String logTag = Log.getTag(
			ChartViewGenerator.class, false);

	private Track track;
	/**
	 * Read from the chart_lable_size dimension on each createChartView call and applied to labels,
	 * axis titles, chart title and legend.
	 */
	private float labelSize;

	public ChartViewGenerator(Track track) {
		this.track = track;
	}

	/**
	 * Needs a track with at least one point, because the x-axis minimum is read from
	 * xy_distance[0].
	 */
	public GraphicalView createChartView(Context context) {
		this.labelSize = context.getResources().getDimension(
				R.dimen.chart_lable_size);
		
		String[] titles = new String[] { "海拔(m)" };
		
		// Start at opposite extremes so the first point's altitude becomes both the minimum and
		// the maximum.
		double titleMinY = Double.MAX_VALUE;
		double titleMaxY = -Double.MAX_VALUE;
		
		double distance = 0;
		
		Location lastLocation = null;
		
		double[] xy_distance = new double[track.getTrackPoints().size()];
		double[] xy_altitude = new double[track.getTrackPoints().size()];
		double[] xy_speed = new double[track.getTrackPoints().size()];
		
		for (int i = 0; i < track.getTrackPoints().size(); i++){
			//海拔比较
			if(titleMinY > track.getTrackPoints().get(i).altitude)
				titleMinY = track.getTrackPoints().get(i).altitude;
			if(titleMaxY < track.getTrackPoints().get(i).altitude)
				titleMaxY = track.getTrackPoints().get(i).altitude;
			
			//距离
			if (lastLocation == null){
				lastLocation = new Location("");
				lastLocation.setLatitude(track.getTrackPoints().get(i).latitude);
				lastLocation.setLongitude(track.getTrackPoints().get(i).longitude);
			}else{
				Location currLocation = new Location("");
				currLocation.setLatitude(track.getTrackPoints().get(i).latitude);
				currLocation.setLongitude(track.getTrackPoints().get(i).longitude);
				
				// distanceTo gives meters, divided by 1000 to add kilometers; points 250 m apart
				// add 0.25 to the running total.
				distance = distance
						+ (lastLocation.distanceTo(currLocation)/1000.f);
				
				xy_distance[i] = distance;

				lastLocation.setLatitude(track.getTrackPoints().get(i).latitude);
				lastLocation.setLongitude(track.getTrackPoints().get(i).longitude);
			}
			xy_altitude[i] = track.getTrackPoints().get(i).altitude;
			// Multiplying by 3.6 turns meters per second into km/h, so 5 m/s plots as 18 km/h.
			xy_speed[i] = track.getTrackPoints().get(i).speed * 3.6;
		}
		
		int[] colors = new int[] {Color.parseColor("#178893"), Color.parseColor("#79853c")};
		PointStyle[] styles = new PointStyle[] {PointStyle.POINT, PointStyle.POINT};
		// Two scales: scale 0 for altitude and scale 1 for speed, each with its own y axis;
		// setRenderer adds one series renderer per color, in that order.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(2);
		setRenderer(renderer, colors, styles);
		
		/**
		 * 设置线样式
		 */
		int length = renderer.getSeriesRendererCount();
		android.util.Log.d(logTag, "length:" + length);
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setLineWidth(3f);
		}
		
		// Fixes the x range to 0 through the total distance and the y range of scale 0 to the
		// altitude extremes; scale 1 gets no explicit range here.
		setChartSettings(renderer, "", "            里程(km)", "", xy_distance[0],
				distance, titleMinY, titleMaxY, Color.parseColor("#178893"), Color.parseColor("#178893"));
		
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setLabelsColor(Color.parseColor("#178893"));
		renderer.setXLabelsColor(Color.parseColor("#178893"));
		
		renderer.setYLabelsColor(0, colors[0]);
		renderer.setYLabelsColor(1, colors[1]);
		renderer.setZoomButtonsVisible(false);
		renderer.setYTitle("", 1);

		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		// Moves the speed axis to the right edge with its labels left-aligned, while the altitude
		// labels stay right-aligned.
		renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		
		renderer.setLabelsTextSize(this.labelSize);
		
		renderer.setFitLegend(false);
		renderer.setShowLegend(true);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false, false);
		renderer.setInScroll(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		// 透明度
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.TRANSPARENT);

		renderer.setAxisTitleTextSize(this.labelSize);
		renderer.setChartTitleTextSize(this.labelSize);
		renderer.setLegendTextSize(this.labelSize);
		// Replaces the fixed margins from setRenderer with the dimension resources, in top, left,
		// bottom, right order.
		renderer
				.setMargins(new int[] {
						(int) context.getResources().getDimension(
								R.dimen.chart_margin_top),
						(int) context.getResources().getDimension(
								R.dimen.chart_margin_left),
						(int) context.getResources().getDimension(
								R.dimen.chart_margin_bottom),
						(int) context.getResources().getDimension(
								R.dimen.chart_margin_right) });
		
		XYMultipleSeriesDataset dataset;

		// Series are added in renderer order, so altitude takes the first color and speed the
		// second, both over the same distance x values.
		dataset = buildDataset(titles, xy_distance, xy_altitude);
		//速度
		String[] speedTitles = new String[] { "速度(km/h)" };
		addXYSeries(dataset, speedTitles, xy_distance, xy_speed, 1);

		return new GraphicalView(context, new CubicLineChart(dataset, renderer, 0.3f));
	}

	/**
	 * 生成数据集的代码
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles,
			double[] xValues, double[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * 向数据集添加XY序列
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
			double[] xValues, double[] yValues, int scale) {
		// Each title gets its own series on the given scale, holding every pair from xValues;
		// yValues must be at least as long as xValues.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i], scale);
			int seriesLength = xValues.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xValues[k], yValues[k]);
			}
			dataset.addSeries(series);
		}
	}

	/**
	 * 设置图表内容
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * 设置点的样式
	 */
	protected void setRenderer(XYMultipleSeriesRenderer renderer,
			int[] colors, PointStyle[] styles) {
		renderer.setAxisTitleTextSize(16.0f);
		renderer.setChartTitleTextSize(20.0f);
		renderer.setLabelsTextSize(15.0f);
		renderer.setLegendTextSize(15.0f);
		renderer.setPointSize(5f);
		renderer.setMargins(
				new int[] { 20, 30, 15,20 });
		// styles must hold at least as many entries as colors, since both are indexed by the same
		// counter.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}

}
