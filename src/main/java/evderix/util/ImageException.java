/*
 * Declares a checked exception that takes an optional message and carries no extra state.
 */
package evderix.util;

public final class ImageException extends Exception {
    public ImageException() {
    }

    public ImageException(String msg) {
        super(msg);
    }
}
