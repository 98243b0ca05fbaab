/*
 * Reports an SDK level and reads process exit history into an ExitHistoryRead.
 */
package com.brivelin.v2.recording.diagnostics;

import org.jetbrains.annotations.NotNull;

public interface ProcessExitHistorySource {
    int getSdk();

    @NotNull
    ExitHistoryRead read();
}
