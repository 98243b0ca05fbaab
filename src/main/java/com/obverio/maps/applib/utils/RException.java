package com.obverio.maps.applib.utils;

/** A map-library error with a message for the user (e.g. an unknown map source). */
public class RException extends Exception {

    public RException(final String message) {
        super(message);
    }

    public RException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
