/*
 * Carries an SDK error code with its message as a checked exception.
 */
package com.dallara.shadow.branch.source.csj;

public class AdErrorException extends Exception {
    public final int errorCode;

    public AdErrorException(int code, String message) {
        super(message);
        this.errorCode = code;
    }
}
