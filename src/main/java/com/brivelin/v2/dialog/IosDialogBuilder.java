/*
 * Collects dialog settings in fields, then build passes them to an IosDialog. Title, subtitle,
 * bold, typeface and cancelable go in through the constructor. The cancel button, ok button and ok
 * text colour are applied afterwards. Fields that were never set keep Java defaults (null, false,
 * 0).
 */
package com.brivelin.v2.dialog;

import android.content.Context;
import android.graphics.Typeface;

public class IosDialogBuilder {
    private Context context;
    private String title;
    private String subtitle;
    private boolean bold;
    private Typeface typeface;
    private boolean cancelable;
    private String cancelText;
    private String okText;
    /**
     * The value 0 means unset, so build skips it. A fully transparent color (0) therefore cannot
     * be chosen.
     */
    private int okTextColor;
    private OnDialogClickListener cancelListener;
    private OnDialogClickListener okListener;

    public IosDialogBuilder(Context context) {
        this.context = context;
    }

    public IosDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public IosDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public IosDialogBuilder setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public IosDialogBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public IosDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public IosDialogBuilder setCancelButton(String text, OnDialogClickListener listener) {
        this.cancelListener = listener;
        this.cancelText = text;
        return this;
    }

    public IosDialogBuilder setOkButton(String text, OnDialogClickListener listener) {
        this.okListener = listener;
        this.okText = text;
        return this;
    }


    public IosDialogBuilder setOkTextColor(int textColor){
        this.okTextColor = textColor;
        return this;
    }

    public IosDialog build() {
        IosDialog iOSDialog = new IosDialog(context, title, subtitle, bold, typeface, cancelable);
        // If no cancel listener was given, the cancel text is ignored and the cancel button is
        // hidden when shown.
        iOSDialog.setCancelButton(cancelText, cancelListener);
        // Applied even when unset, so the ok button text becomes null and clicks only dismiss the
        // dialog.
        iOSDialog.setOkButton(okText, okListener);

        if (okTextColor != 0) {
            iOSDialog.setOkTextColor(okTextColor);
        }
        return iOSDialog;
    }
}
