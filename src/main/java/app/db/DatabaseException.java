package app.db;

/**
 * This exception is thrown when an operation on the database
 * was not successful.
 */
public class DatabaseException extends Exception {

    /**
     * The only constructor
     * @param message error message passed to {@link Exception#Exception(String)}
     */
    public DatabaseException(String message) {
        // This is a checked exception, so every caller must handle or declare database failures.
        super(message);
    }
}
