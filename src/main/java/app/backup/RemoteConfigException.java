package app.backup;

/**
 * Checked exception for a value that can't be formatted, such as a date in the past or a zero
 * duration.
 */
public class RemoteConfigException extends Exception {
    public RemoteConfigException() {
        super();
    }

    public RemoteConfigException(String message) {
        super(message);
    }
}
