/*
 * Applies the color chosen in a picker dialog when its button is clicked, sending it both to the
 * fragment's measure controller and to the icon text so the two show the same color.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.DialogInterface;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

class ColorPickerDialogListener implements DialogInterface.OnClickListener {
    final RecordMapFragment fragment;
    final View view;
    final IconFontTextView textView;

    ColorPickerDialogListener(RecordMapFragment fragment, View view, IconFontTextView textView) {
        this.fragment = fragment;
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The picker is looked up in the dialog's view at click time, so that view must contain a
        // color_picker_view.
        ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.color_picker_view);
        int color = colorPickerView.getColor();
        fragment.measureController.setColor(color);
        textView.setTextColor(color);
    }
}
