/*
 * Unchecked exception that carries a message together with the underlying exception as its cause.
 */
package app.exception;

public final class WrappedException extends RuntimeException {
    public WrappedException(String str, Exception exc) {
        super(str, exc);
    }
}
