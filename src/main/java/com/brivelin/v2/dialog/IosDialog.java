/*
 * Wraps an Android Dialog built from a two-button layout. View references are looked up once and
 * then reused by every setter. The constructor fills in title, subtitle, weight and font and wires
 * both buttons. Each button click first dismisses the dialog and then, if one is set, calls its
 * listener with this instance. The cancel button and its separator are hidden at show time unless
 * setCancelButton was called with a non-null listener.
 */
package com.brivelin.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

public class IosDialog {
    private static final String TAG = "iOSDialog_ERROR";
    private Dialog dialog;
    private TextView titleView;
    private TextView subtitleView;
    private TextView okButton;
    private TextView cancelButton;
    private View separator;
    /**
     * Set to true only by setCancelButton with a non-null listener, and read by show to decide
     * whether the cancel button is kept.
     */
    private boolean hasCancelButton = false;
    private OnDialogClickListener cancelListener;
    private OnDialogClickListener okListener;

    public IosDialog(Context context, String title, String subtitle, boolean ok_bold, Typeface typeface, boolean cancelable) {
        // BUILDING DIALOG
        dialog = new Dialog(context);
        // The view ids that initViews looks up must exist in this layout, or the later setters get
        // null views.
        dialog.setContentView(R.layout.alerts_two_buttons);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Must run before any setter below, because each of them dereferences the view fields.
        initViews();
        dialog.setCancelable(cancelable);

        // SETTING PARAMETERS
        setTitle(title);
        setSubtitle(subtitle);
        setOkBold(ok_bold);
        setTypeface(typeface);

        // SETTING LISTENERS
        bindClicks();
    }

    private void setOkText(String ok_text) {
        okButton.setText(ok_text);
    }

    public void setOkButton(String ok_text, OnDialogClickListener listener) {
        this.okListener = listener;
        // Dismisses the dialog if it is showing before changing the text.
        dismiss();
        setOkText(ok_text);
    }

    private void setCancelText(String cancel_text) {
        this.cancelButton.setText(cancel_text);
    }

    public void setCancelButton(String cancel_text, OnDialogClickListener listener) {
        // A null listener discards the text as well, so the cancel button stays hidden when show
        // is called.
        if (listener != null) {
            this.cancelListener = listener;

            dismiss();
            hasCancelButton = true;
            setCancelText(cancel_text);
        }
    }

    public void setOkTextColor(int textColor) {
        this.okButton.setTextColor(textColor);
    }

    private void setOkBold(boolean ok_bold) {
        if (ok_bold) {
            // A null typeface with a style applies that style to the default family.
            okButton.setTypeface(null, Typeface.BOLD);
        } else {
            okButton.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * A null typeface leaves every view's font unchanged.
     */
    private void setTypeface(Typeface typeface) {
        if (typeface != null) {
            titleView.setTypeface(typeface);
            subtitleView.setTypeface(typeface);
            okButton.setTypeface(typeface);
            cancelButton.setTypeface(typeface);
        }
    }

    public void show() {
        // Hiding happens here rather than in setCancelButton, so the decision reflects the flag at
        // the moment of showing.
        if (!hasCancelButton) {
            cancelButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subTitle) {
        subtitleView.setText(subTitle);
    }

    private void initViews() {
        titleView = dialog.findViewById(R.id.title);
        subtitleView = dialog.findViewById(R.id.subtitle);
        okButton = dialog.findViewById(R.id.dialogButtonOK);
        cancelButton = dialog.findViewById(R.id.dialogButtonNO);
        separator = dialog.findViewById(R.id.separator);
    }

    private void bindClicks() {
        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onOkClicked(View view) {
        // The dialog is closed before the listener runs, so the listener sees it already
        // dismissed.
        dismiss();
        if (okListener != null) {
            okListener.onClick(this);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(this);
        }
    }
}
