/*
 * Contract for showing tips and toasts to the user. There are per-severity variants tied to a
 * FragmentActivity, CharSequence and string-resource variants, plain toasts that take an optional
 * Context, and dismissTip to hide the current tip. showResponseError also accepts an optional
 * lifecycle and retry callback and returns a boolean, whose meaning is left to each
 * implementation.
 */
package com.brivelin.sixfootMax.base.ext;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.brivelin.sixfootMax.base.net.response.IResponseError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 显示 Toast、Tip
 */
public interface TipDelegate {

    void showErrorTip(@NotNull FragmentActivity activity, @Nullable String text);

    void showSuccessTip(@NotNull FragmentActivity activity, @Nullable String text);

    void showInfoTip(@NotNull FragmentActivity activity, @Nullable String text);

    void showWarningTip(@NotNull FragmentActivity activity, @Nullable String text);

    void showCharTip(@NotNull FragmentActivity activity, @Nullable CharSequence text);

    void showLongTip(@NotNull FragmentActivity activity, @Nullable CharSequence text);

    void dismissTip();

    void showTipResource(@NotNull FragmentActivity activity, @StringRes int stringId);

    /**
     * Lifecycle, error and retry may all be null, so implementations must handle each of them
     * being absent.
     */
    boolean showResponseError(
            @NotNull FragmentActivity activity,
            @Nullable Lifecycle lifecycle,
            @Nullable IResponseError error,
            @Nullable Function0<Unit> retry
    );

    /**
     * Unlike the tip methods, the text comes first and the Context is optional instead of a
     * required activity.
     */
    void showToast(@NotNull String text, @Nullable Context context);

    void showToastResource(int stringId, @Nullable Context context);

}
