/*
 * Shows a title and a description in a dialog pinned to the top of the screen and stretched to its
 * full width. The texts are fixed in the constructor and bound to the layout's two TextViews in
 * onCreate.
 */
package com.brivelin.sixfoot.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class TopDescDialog extends BaseDialog {
    private final String title;
    private final String desc;

    public TopDescDialog(Context context, String title, String desc) {
        super(context);
        this.title = title;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_top_desc);
        TextView titleTv = findViewById(R.id.title);
        TextView descTv = findViewById(R.id.desc);
        titleTv.setText(title);
        descTv.setText(desc);
        // Called after setContentView, so the layout already exists when the window size is
        // changed.
        resetWidth();
    }

    @Override
    public void resetWidth() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses the display's full pixel width, ignoring any side margins from the layout.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.TOP);
    }
}
