/*
 * Callback that receives the dialog wrapper after one of its buttons dismisses it.
 */
package com.brivelin.v2.common.dialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
