package app.backup;

/**
 * Checked exception for a value that can't be formatted, such as a date in the past or a zero
 * duration.
 */
public class ValueFormatException extends Exception {
    public ValueFormatException() {
        super();
    }

    public ValueFormatException(String message) {
        super(message);
    }
}
