package app.exception;

/**
 * Checked exception carrying only a message, for a required field left empty.
 */
public final class RequiredFieldException extends Exception {
    /**
     * Hands the message to Exception; there is no constructor taking a cause.
     */
    public RequiredFieldException(String str) {
        super(str);
    }
}
