// Stand-in for liuli's TimeSelector (org.feezu.liuli.timeselector, no served artifact): picks a
// date and time between a start and an end ("yyyy-MM-dd HH:mm") with the platform date and time
// picker dialogs, and hands the choice to the ResultHandler in the same format.
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        try {
            startTime.setTime(format.parse(startDate));
            endTime.setTime(format.parse(endDate));
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("dates must be " + FORMAT, e);
        }
    }

    public void show() {
        if (startTime.getTimeInMillis() >= endTime.getTimeInMillis()) return;
        final Calendar selected = (Calendar) startTime.clone();
        // Picks with the platform date dialog (bounded to the range's days) and then the platform
        // time dialog, unlike liuli's own wheel dialog; since those bounds leave hour and minute
        // free, the result is clamped below.
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            selected.set(year, month, day);
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                selected.set(Calendar.HOUR_OF_DAY, hour);
                selected.set(Calendar.MINUTE, minute);
                if (selected.before(startTime)) selected.setTime(startTime.getTime());
                if (selected.after(endTime)) selected.setTime(endTime.getTime());
                handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(selected.getTime()));
            }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(startTime.getTimeInMillis());
        dateDialog.getDatePicker().setMaxDate(endTime.getTimeInMillis());
        dateDialog.show();
    }
}
