/*
 * Collects dialog settings in fields and creates the dialog wrapper only when build is called, so
 * the chained setters can come in any order. build passes the core settings to the wrapper's
 * constructor, adds the negative button and then the positive button, and applies a text color if
 * one was set.
 */
package com.brivelin.v2.common.dialog;

import android.content.Context;
import android.graphics.Typeface;

public class iOSDialogBuilder {

    /**
     * Stays 0 until setButtonTextColor is called.
     */
    private int buttonTextColor;
    private Context context;
    private String title, subtitle, negativeText, positiveText;
    private iOSDialogClickListener positiveListener, negativeListener;
    private boolean positiveBold, cancelable;
    private Typeface typeface;

    public iOSDialogBuilder(Context c) {
        context = c;
    }

    public iOSDialogBuilder setTitle(String text) {
        title = text;
        return this;
    }

    public iOSDialogBuilder setSubtitle(String text) {
        subtitle = text;
        return this;
    }

    public iOSDialogBuilder setPositiveBold(boolean bld) {
        positiveBold = bld;
        return this;
    }

    public iOSDialogBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public iOSDialogBuilder setCancelable(boolean cnbl) {
        cancelable = cnbl;
        return this;
    }

    public iOSDialogBuilder setNegativeButton(String text, iOSDialogClickListener listener) {
        negativeListener = listener;
        negativeText = text;
        return this;
    }

    public iOSDialogBuilder setPositiveButton(String text, iOSDialogClickListener listener) {
        positiveListener = listener;
        positiveText = text;
        return this;
    }

    public iOSDialogBuilder setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public iOSDialog build() {
        iOSDialog result = new iOSDialog(context, title, subtitle, positiveBold, typeface, cancelable);
        // The wrapper ignores a null negative listener, so that button stays hidden.
        result.setNegativeButton(negativeText, negativeListener);
        result.setPositiveButton(positiveText, positiveListener);
        // A color of zero counts as unset and is not applied, which leaves the layout's own text
        // color in place.
        if (buttonTextColor != 0) {
            result.setButtonTextColor(buttonTextColor);
        }
        return result;
    }
}
