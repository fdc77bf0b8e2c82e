package app.exception;

/**
 * Checked exception carrying only a message, for a password and its repetition that differ.
 */
public final class PasswordMismatchException extends Exception {
    /**
     * Hands the message to Exception; there is no constructor taking a cause.
     */
    public PasswordMismatchException(String str) {
        super(str);
    }
}
