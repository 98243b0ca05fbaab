// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// a line chart view. It lays out a content rectangle inside room for the axis labels and legend,
// maps the data's x range and each y axis's range onto it, and draws grid lines, the data (through
// its LineChartRenderer), axis labels, highlights, the legend and the description; with no data it
// shows the no-data text. Touch: drag pans and pinch zooms (when enabled), taps and long presses
// are reported to the OnChartGestureListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {
    protected LineData mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected LineChartRenderer mRenderer;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected OnChartGestureListener mGestureListener;
    protected Highlight[] mIndicesToHighlight;

    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private boolean mDrawMarkers = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxis.setPosition(XAxis.XAxisPosition.TOP);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is only reported here. MPAndroidChart also highlights the value nearest
                // the tap, since highlight per tap is on by default.
                mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap is only reported. MPAndroidChart also zooms in by 1.4 on each axis
                // that may scale, centred on the tap, because double-tap zoom is on by default.
                mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging always pans here. MPAndroidChart, when the chart is fully zoomed out
                // and highlight per drag is on (the default), highlights the values under the
                // finger instead of panning.
                if (!mDragEnabled || e2.getPointerCount() > 1) return false;
                mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                Matrix touch = new Matrix(mViewPortHandler.getMatrixTouch());
                touch.postTranslate(-distanceX, -distanceY);
                mViewPortHandler.refresh(touch, LineChart.this, true);
                if (mGestureListener != null) mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is only reported and the chart stops with the finger. MPAndroidChart
                // keeps scrolling and slows down by the friction coefficient when drag
                // deceleration is on (the default); that coefficient is stored but never read
                // here.
                mLastGesture = ChartTouchListener.ChartGesture.FLING;
                if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scaleX = mScaleXEnabled ? factor : 1f;
                // Without pinch zoom and with both axes able to scale, only x scales here.
                // MPAndroidChart instead scales x or y depending on whether the two fingers lie
                // farther apart across or down.
                float scaleY = mScaleYEnabled && (mPinchZoom || !mScaleXEnabled) ? factor : 1f;
                if (scaleX == 1f && scaleY == 1f) return false;
                mLastGesture = ChartTouchListener.ChartGesture.PINCH_ZOOM;
                Matrix touch = new Matrix(mViewPortHandler.getMatrixTouch());
                touch.postScale(scaleX, scaleY, detector.getFocusX() - mViewPortHandler.contentLeft(),
                        detector.getFocusY() - mViewPortHandler.contentTop());
                mViewPortHandler.refresh(touch, LineChart.this, true);
                // The listener gets null where MPAndroidChart passes the motion event.
                if (mGestureListener != null) mGestureListener.onChartScale(null, scaleX, scaleY);
                return true;
            }
        });
    }

    // ---- data ----

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /** Removes the data and highlights; the chart shows the no-data text again. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Recomputes the axis ranges from the data; call after the data changed. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        calcMinMax();
        prepareTransformers();
    }

    protected void calcMinMax() {
        if (mData == null || mData.getEntryCount() == 0) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        calcAxis(mAxisLeft, YAxis.AxisDependency.LEFT, YAxis.AxisDependency.RIGHT);
        calcAxis(mAxisRight, YAxis.AxisDependency.RIGHT, YAxis.AxisDependency.LEFT);
    }

    private void calcAxis(YAxis axis, YAxis.AxisDependency own, YAxis.AxisDependency other) {
        float min = mData.getYMin(own);
        float max = mData.getYMax(own);
        if (Float.isNaN(min)) {
            // An axis without data sets follows the other axis, as in MPAndroidChart.
            min = mData.getYMin(other);
            max = mData.getYMax(other);
        }
        if (Float.isNaN(min)) {
            min = 0f;
            max = 0f;
        }
        axis.calculate(min, max);
    }

    protected void prepareTransformers() {
        float deltaX = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), deltaX,
                mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMinimum());
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), deltaX,
                mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum(), mAxisRight.getAxisMinimum());
    }

    // ---- components ----

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public LineChartRenderer getRenderer() {
        return mRenderer;
    }

    public void setRenderer(LineChartRenderer renderer) {
        if (renderer != null) mRenderer = renderer;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    @Override
    public float getYChartMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight.getAxisMinimum() : mAxisLeft.getAxisMinimum();
    }

    @Override
    public float getYChartMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight.getAxisMaximum() : mAxisLeft.getAxisMaximum();
    }

    @Override
    public float getLowestVisibleX() {
        float x = mLeftAxisTransformer.pixelsToValue(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())[0];
        return Math.max(mXAxis.getAxisMinimum(), x);
    }

    @Override
    public float getHighestVisibleX() {
        float x = mLeftAxisTransformer.pixelsToValue(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom())[0];
        return Math.min(mXAxis.getAxisMaximum(), x);
    }

    // ---- settings ----

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    // ---- highlights ----

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Highlights these values (null or empty removes all highlights). */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    // ---- layout and drawing ----

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
    }

    private void calculateOffsets() {
        // The margins start at 5 dp plus the label and legend room. MPAndroidChart adds that room
        // to its offsets and then uses at least its 15 dp minimum offset on every side.
        float min = dp(5f);
        float left = min, right = min, top = min, bottom = min;
        if (mAxisLeft.isEnabled()) left += labelWidth(mAxisLeft) + dp(4f);
        if (mAxisRight.isEnabled()) right += labelWidth(mAxisRight) + dp(4f);
        float labelHeight = dp(mXAxis.getTextSize()) + dp(4f);
        if (mXAxis.isEnabled()) {
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) bottom += labelHeight;
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) top += labelHeight;
        }
        if (mLegend.isEnabled() && mData != null && mLegend.getForm() != Legend.LegendForm.NONE) {
            float legendHeight = dp(mLegend.getTextSize()) + dp(6f);
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += legendHeight;
            else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) bottom += legendHeight;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareTransformers();
    }

    private float labelWidth(YAxis axis) {
        if (mData == null) return 0f;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float v : axis.computeLabels()) width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(v)));
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        calculateOffsets();
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), mLinePaint);
        }
        drawGrid(canvas);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        drawHighlights(canvas);
        canvas.restoreToCount(save);

        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.BLACK);
            // The border is one pixel wide; MPAndroidChart draws it one dp wide by default.
            mLinePaint.setStrokeWidth(1f);
            canvas.drawRect(mViewPortHandler.getContentRect(), mLinePaint);
        }
        drawAxisLabels(canvas);
        drawLegend(canvas);
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(mDescription.getXOffset()), getHeight() - dp(5f), mTextPaint);
        }
    }

    private void drawGrid(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        float left = mViewPortHandler.contentLeft(), right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop(), bottom = mViewPortHandler.contentBottom();
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            mLinePaint.setStrokeWidth(mXAxis.getGridLineWidth());
            for (float v : mXAxis.computeLabels()) {
                float x = xPixel(v);
                if (x >= left && x <= right) canvas.drawLine(x, top, x, bottom, mLinePaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                mLinePaint.setStrokeWidth(axis.getGridLineWidth());
                for (float v : axis.computeLabels()) {
                    float y = yPixel(axis, v);
                    if (y >= top && y <= bottom) canvas.drawLine(left, y, right, y, mLinePaint);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                mLinePaint.setColor(Color.GRAY);
                mLinePaint.setStrokeWidth(1f);
                float x = axis.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
                canvas.drawLine(x, top, x, bottom, mLinePaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(Color.GRAY);
            mLinePaint.setStrokeWidth(1f);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
            canvas.drawLine(left, y, right, y, mLinePaint);
        }
    }

    private float xPixel(float value) {
        float[] pts = {value, 0f};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return pts[0];
    }

    private float yPixel(YAxis axis, float value) {
        float[] pts = {0f, value};
        getTransformer(axis.getAxisDependency()).pointValuesToPixel(pts);
        return pts[1];
    }

    private void drawAxisLabels(Canvas canvas) {
        float left = mViewPortHandler.contentLeft(), right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop(), bottom = mViewPortHandler.contentBottom();
        if (mXAxis.isEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            float y = pos == XAxis.XAxisPosition.TOP ? top - dp(4f) : bottom + dp(mXAxis.getTextSize()) + dp(2f);
            for (float v : mXAxis.computeLabels()) {
                float x = xPixel(v);
                if (x < left - 1f || x > right + 1f) continue;
                String label = mXAxis.getFormattedLabel(v);
                float width = mTextPaint.measureText(label);
                float drawX = x - width / 2f;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) drawX = Math.max(0f, Math.min(getWidth() - width, drawX));
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, drawX, y, mTextPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            mTextPaint.setColor(axis.getTextColor());
            mTextPaint.setTextSize(dp(axis.getTextSize()));
            boolean isLeft = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            mTextPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = isLeft ? left - dp(3f) : right + dp(3f);
            for (float v : axis.computeLabels()) {
                float y = yPixel(axis, v);
                if (y < top - 1f || y > bottom + 1f) continue;
                canvas.drawText(axis.getFormattedLabel(v), x, y + dp(axis.getTextSize()) / 3f, mTextPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (mIndicesToHighlight == null) return;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.rgb(255, 187, 115));
        mLinePaint.setStrokeWidth(dp(1f));
        // Only a vertical line at the highlighted x is drawn. MPAndroidChart's line renderer also
        // draws a horizontal line through the value by default.
        for (Highlight h : mIndicesToHighlight) {
            float x = xPixel(h.getX());
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled() || mLegend.getForm() == Legend.LegendForm.NONE) return;
        float textSize = dp(mLegend.getTextSize());
        float formSize = dp(8f);
        float gap = dp(6f);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() != null) total += formSize + dp(3f) + mTextPaint.measureText(set.getLabel()) + gap;
        }
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - total) / 2f;
                break;
            case RIGHT:
                x = getWidth() - total - dp(mLegend.getXOffset());
                break;
            default:
                x = dp(mLegend.getXOffset());
        }
        float baseline = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? textSize + dp(2f) : getHeight() - dp(4f);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null) continue;
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(set.getColor());
            float cy = baseline - textSize / 3f;
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, cy, formSize / 2f, mLinePaint);
            } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mLinePaint.setStrokeWidth(dp(2f));
                canvas.drawLine(x, cy, x + formSize, cy, mLinePaint);
            } else if (mLegend.getForm() != Legend.LegendForm.EMPTY) {
                canvas.drawRect(x, cy - formSize / 2f, x + formSize, cy + formSize / 2f, mLinePaint);
            }
            x += formSize + dp(3f);
            mTextPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + gap;
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mGestureListener != null) {
            mGestureListener.onChartGestureStart(event, mLastGesture);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }
}
