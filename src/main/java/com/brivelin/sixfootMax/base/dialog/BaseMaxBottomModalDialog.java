/*
 * Bottom-sheet form of BaseMaxDialog. It overrides the theme, tag, gravity, animation and width
 * hooks that the base class reads in onCreate, onShow and onStart, so the window opens full width
 * at the bottom of the screen.
 */
package com.brivelin.sixfootMax.base.dialog;

import android.view.Gravity;
import android.view.ViewGroup;

import com.brivelin.sixfoot.R;

/**
 * 底部弹窗基类
 */
public abstract class BaseMaxBottomModalDialog extends BaseMaxDialog {
    protected boolean mCancelable = true;

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored and mCancelable is passed instead. The base onCreate's
        // setCancelable(false) therefore becomes setCancelable(true) unless a subclass sets the
        // field to false.
        super.setCancelable(mCancelable);
    }


    @Override
    public int setTheme() {
        return R.style.MaxBottomDialogTheme;
    }

    @Override
    public String setTransactionTag() {
        return BaseMaxDialog.TAG_BOTTOM_MODAL;
    }

    @Override
    public int setWindowGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int setWindowAnimation() {
        return R.style.MaxBottomDialogAnimTheme;
    }

    @Override
    public int setWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
