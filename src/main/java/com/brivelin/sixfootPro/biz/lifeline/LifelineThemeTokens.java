/*
 * Maps each color role of the lifeline Compose screens to one field of SixfootComposeTheme's
 * colors and returns it as a long color value. Every getter follows the same sequence. It calls
 * $composer.g0 with a key of its own and starts a trace event only when ComposerKt.c0() is true.
 * It then reads one color field, calls ComposerKt.q0() under the same check, and calls
 * $composer.p0() before returning. The getters keep no state, so each result depends only on the
 * colors the theme returns for the composer.
 */
package com.brivelin.sixfootPro.biz.lifeline;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.brivelin.sixfootPro.ui.compose.SixfootComposeTheme;

import kotlin.jvm.JvmName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LifelineThemeTokens {
    /**
     * No fields exist, so this shared instance and any separately constructed instance return the
     * same colors.
     */
    @NotNull
    public static final LifelineThemeTokens INSTANCE = new LifelineThemeTokens();

    public LifelineThemeTokens() {
    }

    /**
     * Background role, resolved to backgroundPrimary; the steps in this body are the template that
     * every getter below repeats.
     */
    @Composable
    @JvmName(name = "getBackground")
    public final long getBackground(@Nullable Composer $composer, int $changed) {
        // The key passed here matches the one passed to traceEventStart below and differs from the
        // key of every other getter in this class.
        $composer.g0(-1150171299);
        // Tracing starts only when c0() is true, and the q0() call below sits under the same
        // check, so a started trace is always followed by q0().
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(-1150171299, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-background> (LifelineActivityV2.kt:493)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getBackgroundPrimary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        // On the normal path each g0() call in this getter is followed by one p0() call before the
        // color is returned.
        $composer.p0();
        return color;
    }

    /**
     * Surface role, resolved to surfacePrimary.
     */
    @Composable
    @JvmName(name = "getSurface")
    public final long getSurface(@Nullable Composer $composer, int $changed) {
        $composer.g0(1848022895);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(1848022895, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-surface> (LifelineActivityV2.kt:495)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getSurfacePrimary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Muted card role, resolved to surfaceSecondary, which is the same field getChipBackground
     * reads, so both follow the same theme value.
     */
    @Composable
    @JvmName(name = "getCardMuted")
    public final long getCardMuted(@Nullable Composer $composer, int $changed) {
        $composer.g0(-1196642925);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(-1196642925, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-cardMuted> (LifelineActivityV2.kt:497)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getSurfaceSecondary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Icon background role, resolved to surfaceAccent.
     */
    @Composable
    @JvmName(name = "getIconBackground")
    public final long getIconBackground(@Nullable Composer $composer, int $changed) {
        $composer.g0(58613117);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(58613117, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-iconBackground> (LifelineActivityV2.kt:499)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getSurfaceAccent_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Tip surface role, resolved to surfaceWarning; getTipText supplies the matching warning text
     * color.
     */
    @Composable
    @JvmName(name = "getTipSurface")
    public final long getTipSurface(@Nullable Composer $composer, int $changed) {
        $composer.g0(1139996125);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(1139996125, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-tipSurface> (LifelineActivityV2.kt:501)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getSurfaceWarning_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Tip text role, resolved to textWarning.
     */
    @Composable
    @JvmName(name = "getTipText")
    public final long getTipText(@Nullable Composer $composer, int $changed) {
        $composer.g0(-606328263);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(-606328263, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-tipText> (LifelineActivityV2.kt:503)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getTextWarning_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Divider role, resolved to borderSubtle.
     */
    @Composable
    @JvmName(name = "getDivider")
    public final long getDivider(@Nullable Composer $composer, int $changed) {
        $composer.g0(389772183);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(389772183, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-divider> (LifelineActivityV2.kt:507)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getBorderSubtle_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Primary text role, resolved to textPrimary.
     */
    @Composable
    @JvmName(name = "getTextPrimary")
    public final long getTextPrimary(@Nullable Composer $composer, int $changed) {
        $composer.g0(1849868575);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(1849868575, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-textPrimary> (LifelineActivityV2.kt:509)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getTextPrimary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Secondary text role, resolved to textSecondary, the same field getChipText reads.
     */
    @Composable
    @JvmName(name = "getTextSecondary")
    public final long getTextSecondary(@Nullable Composer $composer, int $changed) {
        $composer.g0(-299587589);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(-299587589, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-textSecondary> (LifelineActivityV2.kt:511)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getTextSecondary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Chip text reads textSecondary, the same field as getTextSecondary, so changing only this
     * line is enough to give chips their own text color.
     */
    @Composable
    @JvmName(name = "getChipText")
    public final long getChipText(@Nullable Composer $composer, int $changed) {
        $composer.g0(1891711357);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(1891711357, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-chipText> (LifelineActivityV2.kt:517)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getTextSecondary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Unselected chip background, resolved to surfaceSecondary like getCardMuted; it pairs with
     * getChipText for the unselected state.
     */
    @Composable
    @JvmName(name = "getChipBackground")
    public final long getChipBackground(@Nullable Composer $composer, int $changed) {
        $composer.g0(524577757);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(524577757, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-chipBackground> (LifelineActivityV2.kt:513)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getSurfaceSecondary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Selected chip background, resolved to brandAccent; it pairs with getChipSelectedText for the
     * selected state.
     */
    @Composable
    @JvmName(name = "getChipSelectedBackground")
    public final long getChipSelectedBackground(@Nullable Composer $composer, int $changed) {
        $composer.g0(99855933);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(99855933, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-chipSelectedBackground> (LifelineActivityV2.kt:515)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getBrandAccent_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Selected chip text, resolved to textAccent.
     */
    @Composable
    @JvmName(name = "getChipSelectedText")
    public final long getChipSelectedText(@Nullable Composer $composer, int $changed) {
        $composer.g0(-1572213475);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(-1572213475, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-chipSelectedText> (LifelineActivityV2.kt:519)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getTextAccent_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Success status role, resolved to statusSuccess.
     */
    @Composable
    @JvmName(name = "getStatusSuccess")
    public final long getStatusSuccess(@Nullable Composer $composer, int $changed) {
        $composer.g0(-1844303577);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(-1844303577, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-statusSuccess> (LifelineActivityV2.kt:521)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getStatusSuccess_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }

    /**
     * Brand role, resolved to brandPrimary, which differs from the brandAccent field used by
     * getChipSelectedBackground.
     */
    @Composable
    @JvmName(name = "getBrand")
    public final long getBrand(@Nullable Composer $composer, int $changed) {
        $composer.g0(1411417979);
        if (ComposerKt.c0()) {
            ComposerKt.traceEventStart(1411417979, $changed, -1, "com.brivelin.sixfootPro.biz.lifeline.LifelineThemeTokens.<get-brand> (LifelineActivityV2.kt:505)");
        }
        long color = SixfootComposeTheme.INSTANCE.getColors($composer, 6).getBrandPrimary_0d7_KjU();
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        $composer.p0();
        return color;
    }
}
