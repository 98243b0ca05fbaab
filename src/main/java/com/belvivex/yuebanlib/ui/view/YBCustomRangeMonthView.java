/*
 * Draws a month grid for a date-range calendar, where selected days join into one band made of
 * rounded cells and connecting rectangles. mRadius, set in onPreviewHook, sizes every shape in
 * onDrawSelected. onDrawText then picks the day number's paint from selection, marker, today and
 * range state.
 */
package com.belvivex.yuebanlib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;
import com.belvivex.circlelib.utils.CirclePixelUtil;

public class YBCustomRangeMonthView extends RangeMonthView {
    /**
     * Half the height of the selection band in pixels, shared by all selection shapes.
     */
    private int mRadius;


    public YBCustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: for a 100x80 cell, 80/5*2 = 32, giving a band
        // 64 px tall.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        //x 最左边  y 最上边
        //中间点
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;


        // The neighbour flags choose the shape: both set means mid-range, only the previous one
        // means range end, only the next one means range start, and neither means a single day.
        if (isSelectedPre) {
            if (isSelectedNext) {
                //范围中间，整格补矩形
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                //范围末尾，左半补矩形
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);

                // The float drawRoundRect overload needs API 21 or later, so older devices get a
                // circle; either shape caps the band with 2 dp corners.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    canvas.drawRoundRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, CirclePixelUtil.dp2px(2.0F), CirclePixelUtil.dp2px(2.0F), mSelectedPaint);
                } else {
                    canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
                }
            }


        } else {

            // A range start extends right to meet the next cell; a single day skips this and draws
            // only the cap below.
            if (isSelectedNext) {
                //范围开始，右半补矩形
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);

            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                canvas.drawRoundRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, CirclePixelUtil.dp2px(2.0F), CirclePixelUtil.dp2px(2.0F), mSelectedPaint);
            } else {
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }

        }


        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baseLine = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;

        // Outside the current month, outside the range or intercepted days use the other-month
        // paint; today keeps its own paint unless selected.
        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            //选择中的日期
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baseLine,
                    mSelectTextPaint);

        } else if (hasScheme) {
            //是否有标记
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {


            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ?
                            mCurMonthTextPaint : mOtherMonthTextPaint);


        }
    }


}
