/*
 * Checked exception for badge failures, which can carry the underlying exception as its cause.
 */
package app.badge;

public class BadgeException extends Exception {
    public BadgeException(String message) {
        super(message);
    }

    public BadgeException(String message, Exception e) {
        super(message, e);
    }
}
