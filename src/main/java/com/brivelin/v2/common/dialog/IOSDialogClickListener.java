package com.brivelin.v2.common.dialog;

/**
 * Button click of an IOSDialog; called after the dialog has been dismissed, with the button
 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public interface IOSDialogClickListener {
    void onClick(IOSDialog dialog, int which);
}
