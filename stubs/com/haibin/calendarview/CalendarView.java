// Stand-in for haibin CalendarView (com.haibin:calendarview 3.7.1 is not served):
// shows one month at a time in a RangeMonthView (the class named by the layout's month_view
// attribute, else a plain one) and selects a date range by taps: the first tap starts the range,
// a later day ends it, an earlier day starts it again. Days outside setRange or refused by the
// intercept listener cannot be selected. scrollToPre/scrollToNext change the month within range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final RangeMonthView mMonthView;
    private OnCalendarInterceptListener mInterceptListener;
    private OnCalendarRangeSelectListener mRangeSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private Calendar mMinDate = new Calendar(1971, 1, 1, true);
    private Calendar mMaxDate = new Calendar(2055, 12, 31, true);
    private Calendar mStart;
    private Calendar mEnd;
    private int mYear;
    private int mMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthView = createMonthView(context, attrs);
        mMonthView.mCalendarView = this;
        // Only the month grid is added. The library's view also shows a weekday bar above the grid
        // and pages between months in a ViewPager.
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mYear = getCurYear();
        mMonth = getCurMonth();
        mMonthView.setMonth(mYear, mMonth);
    }

    private static RangeMonthView createMonthView(Context context, AttributeSet attrs) {
        String className = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("month_view".equals(attrs.getAttributeName(i))) className = attrs.getAttributeValue(i);
            }
        }
        if (className != null) {
            try {
                return (RangeMonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("month_view " + className + " is not a RangeMonthView", e);
            }
        }
        return new RangeMonthView(context) {
            @Override
            protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                             boolean isSelectedPre, boolean isSelectedNext) {
                canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
                return false;
            }

            @Override
            protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
            }

            @Override
            protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
                canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                        isSelected ? mSelectTextPaint : calendar.isCurrentMonth() && isInRange(calendar)
                                && !onCalendarIntercept(calendar) ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        };
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        mMonthView.invalidate();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinDate = new Calendar(minYear, minYearMonth, minYearDay, true);
        mMaxDate = new Calendar(maxYear, maxYearMonth, maxYearDay, true);
        mMonthView.invalidate();
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * smoothScroll is ignored in this stub and the month switches at once, unlike the library,
     * which animates the page change when it is true. The same holds for scrollToNext.
     */
    public void scrollToPre(boolean smoothScroll) {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    private void showMonth(int year, int month) {
        int key = year * 12 + month;
        if (key < mMinDate.getYear() * 12 + mMinDate.getMonth() || key > mMaxDate.getYear() * 12 + mMaxDate.getMonth()) return;
        mYear = year;
        mMonth = month;
        mMonthView.setMonth(year, month);
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(mMinDate) >= 0 && calendar.compareTo(mMaxDate) <= 0;
    }

    boolean isIntercepted(Calendar calendar) {
        return mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar);
    }

    boolean isSelected(Calendar calendar) {
        if (mStart == null) return false;
        if (mEnd == null) return calendar.equals(mStart);
        return calendar.compareTo(mStart) >= 0 && calendar.compareTo(mEnd) <= 0;
    }

    void onDayClicked(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mRangeSelectListener != null) mRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            return;
        }
        if (isIntercepted(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        boolean isEnd = mStart != null && mEnd == null && calendar.compareTo(mStart) >= 0;
        if (isEnd) {
            mEnd = calendar;
        } else {
            mStart = calendar;
            mEnd = null;
        }
        mMonthView.invalidate();
        if (mRangeSelectListener != null) mRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
    }
}
