/*
 * Error type for this source's load failures; it passes a numeric code, a message and an optional
 * cause unchanged to LoadMaterialError.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.source.LoadMaterialError;

public class GdtMaterialError extends LoadMaterialError {
    public GdtMaterialError(int code, String msg) {
        super(code, msg);
    }

    public GdtMaterialError(int code, String msg, Throwable throwable) {
        super(code, msg, throwable);
    }
}
