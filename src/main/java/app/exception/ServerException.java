package app.exception;

/**
 * Checked exception carrying only a message, for a server-side failure.
 */
public final class ServerException extends Exception {
    public ServerException(String str) {
        super(str);
    }
}
