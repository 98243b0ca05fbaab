/*
 * Binds ButterKnife views for a target whose type is only known at run time. It picks the
 * ButterKnife overload by checking Activity, then Dialog, then View. Null or any other type yields
 * Unbinder.EMPTY, which unbindIfBound recognises and skips.
 */
package com.brivelin.sixfootMax.base.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * ButterKnife 帮助类
 */
public final class ButterKnifeHelper {

    /**
     * 绑定 View
     *
     * @param target：可以是 Activity, View, Dialog
     */
    public static Unbinder bind(@Nullable Object target) {
        // A null target fails every instanceof test and falls through to EMPTY.
        if (target instanceof Activity)
            return ButterKnife.bind((Activity) target);
        else if (target instanceof Dialog)
            return ButterKnife.bind((Dialog) target);
        else if (target instanceof View)
            return ButterKnife.bind((View) target);
        return Unbinder.EMPTY;
    }

    /**
     * 绑定 View
     *
     * @param source：可以是 Activity, View, Dialog
     */
    public static Unbinder bindTo(@NonNull Object target, @Nullable Object source) {
        // Binds the annotated fields of target to views looked up in source. The type checks use
        // source only, and target is passed through as is.
        if (source instanceof Activity)
            return ButterKnife.bind(target, (Activity) source);
        else if (source instanceof Dialog)
            return ButterKnife.bind(target, (Dialog) source);
        else if (source instanceof View)
            return ButterKnife.bind(target, (View) source);
        return Unbinder.EMPTY;
    }

    public static void unbindIfBound(Unbinder unbinder) {
        // EMPTY is matched by identity. The unbinder must be non-null, because any other value has
        // unbind called on it.
        if (unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }
}
