// Stand-in for Tray's net.grandcentrix.tray.core.WrongTypeException (Tray 0.12 is not served):
// thrown when a stored preference value cannot be read as the asked type.
package net.grandcentrix.tray.core;

public class WrongTypeException extends RuntimeException {
    public WrongTypeException(String message) {
        super(message);
    }

    public WrongTypeException(Throwable cause) {
        super(cause);
    }
}
