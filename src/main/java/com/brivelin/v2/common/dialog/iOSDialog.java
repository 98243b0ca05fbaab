/*
 * Wraps an Android Dialog inflated from a two-button alert layout with a title, a subtitle, a
 * positive button and an optional negative button. The constructor binds the views first, because
 * every setter writes to a bound view, and then applies text, cancelability, bold style, typeface
 * and click handlers. Only setNegativeButton with a non-null listener flags the negative button.
 * Without that flag, show hides the negative button and its separator. Each button click dismisses
 * the dialog and then calls its listener with this wrapper.
 */
package com.brivelin.v2.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

public class iOSDialog {

    private static final String ERROR_TAG = "iOSDialog_ERROR";
    private Dialog dialog;
    private TextView titleView, subtitleView, okButton, cancelButton;
    private iOSDialogClickListener positiveListener;
    private iOSDialogClickListener negativeListener;
    private View separatorView;
    /**
     * Stays false unless setNegativeButton gets a non-null listener; show reads it to decide
     * whether the negative button and separator stay visible.
     */
    private boolean hasNegativeButton = false;

    public iOSDialog(Context context, String title, String subtitle, boolean positiveBold, Typeface tface, boolean cancelable) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.alerts_two_buttons);
        if (dialog.getWindow() != null) {
            // Clears the default window background so only what the inflated layout draws is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindViews();
        dialog.setCancelable(cancelable);
        setTitle(title);
        setSubtitle(subtitle);
        setPositiveBold(positiveBold);
        applyTypeface(tface);
        bindClickListeners();
    }

    public void setPositiveButton(String text, iOSDialogClickListener listener) {
        positiveListener = listener;
        dismiss();
        setPositiveText(text);
    }

    public void setNegativeButton(String text, iOSDialogClickListener listener) {
        // A null listener leaves the text, flag and listener unchanged, so the negative button is
        // hidden at show.
        if (listener != null) {
            negativeListener = listener;
            dismiss();
            hasNegativeButton = true;
            setNegativeText(text);
        }
    }

    public void setButtonTextColor(int color) {
        okButton.setTextColor(color);
    }

    public void show() {
        // The hiding happens here rather than in the constructor because the negative button can
        // be added after construction.
        if (!hasNegativeButton) {
            cancelButton.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setTitle(String e) {
        titleView.setText(e);
    }

    public void setSubtitle(String e) {
        subtitleView.setText(e);
    }

    private void setPositiveText(String e) {
        okButton.setText(e);
    }

    private void setNegativeText(String e) {
        cancelButton.setText(e);
    }

    private void setPositiveBold(boolean bold) {
        if (bold) {
            okButton.setTypeface(null, Typeface.BOLD);
        } else {
            okButton.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void applyTypeface(Typeface tface) {
        // A null typeface leaves all four views with their current faces.
        if (tface != null) {
            titleView.setTypeface(tface);
            subtitleView.setTypeface(tface);
            okButton.setTypeface(tface);
            cancelButton.setTypeface(tface);
        }
    }

    private void bindViews() {
        titleView = dialog.findViewById(com.velneria.ads.R.id.DA);
        subtitleView = dialog.findViewById(R.id.subtitle);
        okButton = dialog.findViewById(R.id.dialogButtonOK);
        cancelButton = dialog.findViewById(R.id.dialogButtonNO);
        separatorView = dialog.findViewById(R.id.separator);
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(v -> onPositiveClick(v));
        cancelButton.setOnClickListener(v -> onNegativeClick(v));
    }

    private void onPositiveClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener receives an already
        // dismissed wrapper.
        dismiss();
        if (positiveListener != null) {
            positiveListener.onClick(this);
        }
    }

    private void onNegativeClick(View v) {
        dismiss();
        if (negativeListener != null) {
            negativeListener.onClick(this);
        }
    }
}
