/*
 * Handles a long press in AboutActivity by opening a dialog with a text field.
 * AppShareDialogListener, given this listener and the field, handles the confirm button, and
 * NoopDialogClickListener handles cancel.
 */
package com.brivelin.sixfoot.activity;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class CipherInputListener implements View.OnLongClickListener {

    final AboutActivity activity;

    CipherInputListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Each long press builds a new EditText, so every dialog starts with an empty field.
        EditText editText = new EditText(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("输入暗号")
                .setView(editText)
                .setPositiveButton("确定", new AppShareDialogListener(this, editText))
                .setNegativeButton("取消", new NoopDialogClickListener(this))
                .show();
        // Returning false leaves the long press unconsumed, so the view can still go on to handle
        // it.
        return false;
    }
}
