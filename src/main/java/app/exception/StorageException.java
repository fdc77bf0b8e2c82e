package app.exception;

/**
 * Checked exception carrying only a message, for a storage failure.
 */
public final class StorageException extends Exception {
    public StorageException(String str) {
        super(str);
    }
}
