package com.brivelin.sixfoot.newepoch.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The legacy screens' busy indicator (absent from the tree; written from its callers, which only
 * show and dismiss it): a spinner in a transparent dialog over the screen.
 */
public class CustomProgressBar extends Dialog {

	public CustomProgressBar(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
