/*
 * Binds the part_calender layout, a RelativeLayout root holding three NumberPickers for day, month
 * and year. inflate inflates without attaching, adds the view to parent on request, and hands the
 * view to bind. bind looks the pickers up by id one after another and builds the binding only when
 * all three exist. Otherwise it throws with the name of the missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PartCalenderBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final NumberPicker dayPicker;

    @NonNull
    public final NumberPicker monthPicker;

    @NonNull
    public final NumberPicker yearPicker;

    @Override
    @NonNull
    public final RelativeLayout getRoot() {
        return this.root;
    }

    public PartCalenderBinding(@NonNull RelativeLayout root, @NonNull NumberPicker dayPicker, @NonNull NumberPicker monthPicker, @NonNull NumberPicker yearPicker) {
        this.root = root;
        this.dayPicker = dayPicker;
        this.monthPicker = monthPicker;
        this.yearPicker = yearPicker;
    }

    @NonNull
    public static PartCalenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout parameters from parent without
        // adding the view; the attaching is done below.
        View view = inflater.inflate(R.layout.part_calender, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PartCalenderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartCalenderBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, on failure, it names the view that was not found.
        // If the month picker is absent, the nesting stops there and the message names
        // numberPickerMonth even when the year picker is also absent.
        int id = R.id.numberPickerDay;
        NumberPicker dayPicker = ViewBindings.findChildViewById(rootView, R.id.numberPickerDay);
        if (dayPicker != null) {
            id = R.id.numberPickerMonth;
            NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, R.id.numberPickerMonth);
            if (monthPicker != null) {
                id = R.id.numberPickerYear;
                NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, R.id.numberPickerYear);
                if (yearPicker != null) {
                    return new PartCalenderBinding((RelativeLayout)rootView, dayPicker, monthPicker, yearPicker);
                }
            }
        }

        // getResourceName turns the integer id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
