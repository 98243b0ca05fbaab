/*
 * Declares a color-description interface whose only member is a shared Companion singleton.
 */
package dev.icerock.moko.resources.desc.color;

import org.jetbrains.annotations.NotNull;

public interface ColorDesc {
    @NotNull
    Companion a = Companion.a;

    final class Companion {
        public static final Companion a = new Companion();
    }
}
