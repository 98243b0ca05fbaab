/*
 * Compound view that shows a value and a unit, inflated from pro_record_part_data_item. Its text,
 * sizes and colors come from XML attributes read once in the constructor. After that, the setters
 * and getters work on the two text views directly. dataPoint is only stored and returned; the view
 * itself never uses it.
 */
package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class DashboardDataItemView extends LinearLayout {

    private final TextView tvDataValue;

    private final IconFontTextView tvDataUnit;
    private int dataPoint;

    public DashboardDataItemView(Context context) {
        this(context, null);
    }

    public DashboardDataItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardDataItemView(Context context, AttributeSet defStyle, int defStyleAttr) {
        super(context, defStyle, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        layoutInflater.inflate(R.layout.pro_record_part_data_item, this);

        tvDataValue = (TextView) findViewById(R.id.dashboardDataValue);

        tvDataUnit = (IconFontTextView) findViewById(R.id.dashboardDataUnit);

        // Indices into R.styleable.ac: 3 and 0 are the value and unit texts, 5 and 2 their sizes,
        // and 4 and 1 their colors.
        TypedArray a = context.obtainStyledAttributes(defStyle, R.styleable.ac, 0, 0);


        try {
            tvDataValue.setText(a.getString(3));
            tvDataUnit.setTextWithIcon(a.getString(0));


            // getDimension returns pixels, hence COMPLEX_UNIT_PX below. A missing or zero size
            // leaves the layout's own text size, because only sizes above 0 are applied.
            float dataValueSize = a.getDimension(5, 0);
            float dataUnitSize = a.getDimension(2, 0);
            // Colors are always applied, falling back to black for the value and gray for the
            // unit.
            int dataValueColor = a.getColor(4, Color.BLACK);
            int dataUnitColor = a.getColor(1, Color.GRAY);

            if (dataValueSize > 0) {
                tvDataValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataValueSize);
            }
            if (dataUnitSize > 0) {
                tvDataUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataUnitSize);
            }

            tvDataValue.setTextColor(dataValueColor);
            tvDataUnit.setTextColor(dataUnitColor);


        } finally {
            // Recycling in finally releases the TypedArray even if a setter throws.
            a.recycle();
        }
    }

    /**
     * 设置数据及值
     */
    public void setDataValue(String dataValue) {
        tvDataValue.setText(dataValue);
    }

    /**
     * 设置单位
     */
    public void setDataUnit(String dataUnit) {
        tvDataUnit.setTextWithIcon(dataUnit);
    }

    public void setDataPoint(int point) {
        this.dataPoint = point;

    }

    public String getDataValue() {
        return tvDataValue.getText().toString();
    }

    public String getDatUnit() {
        return tvDataUnit.getText().toString();
    }

    public int getDataPoint() {
        return dataPoint;
    }
}
