/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

/** Why a load gave no material: the mediation's "no ad". */
public class LoadMaterialError {
    public final int code;
    public final String message;
    public final Throwable cause;

    public LoadMaterialError(int code, String message) {
        this(code, message, null);
    }

    public LoadMaterialError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadMaterialError{" + code + ", " + message + "}";
    }
}
