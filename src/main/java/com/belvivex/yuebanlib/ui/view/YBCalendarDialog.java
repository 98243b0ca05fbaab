/*
 * Bottom-anchored, full-width dialog that wraps a CalendarView in range-select mode, limited to
 * days from the current date through month 12, day 31 two years ahead. The range callbacks
 * remember the first tapped day in mLastCalendar and write an "M.D-M.D N天" summary into mTvDesc.
 * They also set beginTime and endTime as epoch seconds. The complete button hands that text and
 * both times to OnSureListener, or keeps the dialog open with a toast while beginTime is still
 * zero. The month arrows and onMonthChange keep the year-month header in step with the visible
 * page.
 */
package com.belvivex.yuebanlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.R;
import com.belvivex.circlelib.utils.CirclePixelUtil;

public class YBCalendarDialog extends Dialog implements
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarRangeSelectListener,
        CalendarView.OnMonthChangeListener {

    private CalendarView mCalendarView;
    private OnSureListener mOnSureListener;
    /**
     * Start day of the range being picked; set on the first tap and read when the closing tap
     * arrives.
     */
    private Calendar mLastCalendar;
    private TextView mTvDesc,mTvYear,mTvCancel,mTvComplete;
    /**
     * Epoch seconds: begin is local midnight of the first day, end is local midnight after the
     * last day; zero means nothing picked yet.
     */
    private long beginTime,endTime;

    public static YBCalendarDialog create(Context context) {
        return new YBCalendarDialog(context, R.style.yb_dialog_common);
    }

    public YBCalendarDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected YBCalendarDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_dialog_view_calendar);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is the full screen width in pixels, so the sheet spans edge to edge.
        p.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(p);
        initView();
    }
    private void initView(){
        mCalendarView = findViewById(R.id.calendarView);
        mTvYear = findViewById(R.id.tv_year);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvComplete = findViewById(R.id.tv_complete);
        ImageView mLastMoth = findViewById(R.id.iv_last_month);
        ImageView mNextMoth = findViewById(R.id.iv_next_month);
        mCalendarView.setOnCalendarRangeSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        // If the current year is Y, selection runs from today through month 12, day 31 of Y+2.
        mCalendarView.setRange(mCalendarView.getCurYear(),mCalendarView.getCurMonth(),mCalendarView.getCurDay(),mCalendarView.getCurYear()+2,12,31);
        mTvYear.setText(mCalendarView.getCurYear() + "-" +getMonthStr(mCalendarView.getCurMonth()));
        mTvCancel.setOnClickListener(v -> dismiss());
        mTvComplete.setOnClickListener(v -> {
            if(mOnSureListener != null) {
                // Checked only when a listener is set; without one the button just dismisses.
                if(beginTime == 0){
                    ToastGlobal.showToast("请选择出发日期");
                    return;
                }
                mOnSureListener.onSure(mTvDesc.getText().toString(),beginTime,endTime);
            }
            dismiss();
        });

        mLastMoth.setOnClickListener(v -> {
            mCalendarView.scrollToPre(true);
        });
        mNextMoth.setOnClickListener(v -> {
            mCalendarView.scrollToNext(true);
        });


    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false intercepts no day, so every day inside the range is selectable.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {

    }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        // Closing tap: the summary uses the stored start day and the inclusive day count, and end
        // time is taken from this day.
        if(isEnd){
            mTvDesc.setText(mLastCalendar.getMonth()+"."+mLastCalendar.getDay() +"-"
                    + calendar.getMonth()+"."+calendar.getDay() +" " + getDayNum(calendar,mLastCalendar) + "天");
            getBeginTime(mLastCalendar);
            getEndTime(calendar);
        }else {
            // Opening tap: start and end are the same day, so the text shows one day, and the end
            // time is the next midnight.
            mLastCalendar = calendar;
            mTvDesc.setText(calendar.getMonth()+"."+calendar.getDay() +"-"
                    + calendar.getMonth()+"."+calendar.getDay() +" " + 1 + "天");
            getBeginTime(calendar);
            getEndTime(calendar);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        mTvYear.setText(year + "-" + getMonthStr(month));
    }
    /**
     * Zero-pads single-digit months, e.g. 3 gives "03" and 11 gives "11".
     */
    private String getMonthStr(int month){
        String monthStr;
        if(month > 9){
            monthStr = String.valueOf(month);
        }else {
            monthStr = "0" + month;
        }
        return monthStr;
    }

    private long getDayNum(Calendar calendar,Calendar lastCalendar) {
        long num;
        // Millisecond gap is cut down to whole days with integer division, then plus one to count
        // both ends; start on the 1st and end on the 3rd gives 2 + 1 = 3.
        num = (calendar.getTimeInMillis() -lastCalendar.getTimeInMillis())/1000/24/60/60 + 1;
        return num;
    }

    private void getBeginTime(Calendar calendar){
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, calendar.getYear());
        // Subtracts one because java.util.Calendar months are zero-based while the picker's are
        // one-based.
        cal.set(java.util.Calendar.MONTH,calendar.getMonth() - 1);
        cal.set(java.util.Calendar.DATE, calendar.getDay());
        cal.set(java.util.Calendar.HOUR_OF_DAY,0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        // Milliseconds are not reset on the fresh instance, but dividing by 1000 drops them.
        beginTime = cal.getTimeInMillis() /1000;
    }

    private void getEndTime(Calendar calendar){
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, calendar.getYear());
        cal.set(java.util.Calendar.MONTH,calendar.getMonth() - 1);
        // Day plus one relies on the lenient default of java.util.Calendar, so day 31 of a 31-day
        // month rolls over to day 1 of the next month.
        cal.set(java.util.Calendar.DATE, calendar.getDay() + 1);
        cal.set(java.util.Calendar.HOUR_OF_DAY,0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        endTime = cal.getTimeInMillis() /1000;
    }

    /**
     * Receives the summary text as shown, plus begin and exclusive end in epoch seconds.
     */
    public interface OnSureListener{
        void onSure(String desc,long begin, long end);
    }

}
