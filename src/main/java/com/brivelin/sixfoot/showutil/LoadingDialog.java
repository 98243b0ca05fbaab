/*
 * Builds a waiting dialog in code: a centred vertical column holding a spinner above the message
 * text, inside a dialog of the given theme.
 */
package com.brivelin.sixfoot.showutil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and a message, in the given dialog theme.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 32 at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        setContentView(content);
        // Taps outside the dialog do not close it; Back still can, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }
}
