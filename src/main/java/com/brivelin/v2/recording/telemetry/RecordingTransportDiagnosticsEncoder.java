/*
 * Declares a conversion of a transport diagnostics summary into a non-null string.
 */
package com.brivelin.v2.recording.telemetry;

import org.jetbrains.annotations.NotNull;

public interface RecordingTransportDiagnosticsEncoder {
    @NotNull
    String encode(@NotNull RecordingTransportDiagnosticsSummary summary);
}
