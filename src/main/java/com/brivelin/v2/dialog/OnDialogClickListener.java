/*
 * Callback for a dialog button click, receiving the clicked dialog.
 */
package com.brivelin.v2.dialog;

public interface OnDialogClickListener {
    void onClick(IosDialog iosDialog);
}
