/*
 * Holds the content of one composable lambda, a singleton Function2 that shows a loading dialog in
 * the theme's brand primary colour whenever it is composed.
 */
package com.brivelin.v3.detail;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.brivelin.sixfootPro.biz.ref.BaseLayoutKt;
import com.brivelin.sixfootPro.ui.compose.SixfootComposeTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ComposableSingletons$TripDetailActivityV3Kt$1 implements Function2 {
    public static final ComposableSingletons$TripDetailActivityV3Kt$1 INSTANCE = new ComposableSingletons$TripDetailActivityV3Kt$1();

    public ComposableSingletons$TripDetailActivityV3Kt$1() {
    }

    @Override
    public Object invoke(Object p0, Object p1) {
            content((Composer) p0, ((Number) p1).intValue());
            return Unit.INSTANCE;
        }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public final void content(Composer $composer, int $changed) {
            // When the low two bits of $changed equal 2 and $composer.b() returns true, it calls
            // $composer.h() and returns without emitting the dialog.
            if (($changed & 3) == 2 && $composer.b()) {
                $composer.h();
                return;
            }
            // Tracing is bracketed by the same ComposerKt.c0() check on entry and exit, and key
            // 155784597 matches the one the lambda is registered under.
            if (ComposerKt.c0()) {
                ComposerKt.traceEventStart(155784597, $changed, -1, "com.brivelin.v3.detail.ComposableSingletons$TripDetailActivityV3Kt.lambda-1.<anonymous> (TripDetailActivityV3.kt:4700)");
            }
            // The dialog is shown with its first flag true, the brand primary colour and an
            // alpha-like value of 0.2f.
            BaseLayoutKt.loadingDialog(true, "", SixfootComposeTheme.INSTANCE.getColors($composer, 6).getBrandPrimary_0d7_KjU(), 0.2f, $composer, 3126, 0);
            if (ComposerKt.c0()) {
                ComposerKt.q0();
            }
        }
}
