/*
 * Receives ApiSecurityDiagnostic values through one report callback that returns nothing.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface ApiSecurityDiagnosticReporter {
    void report(@NotNull ApiSecurityDiagnostic diagnostic);
}
