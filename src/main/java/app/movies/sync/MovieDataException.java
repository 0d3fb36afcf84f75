/*
 * Checked exception for movie data problems, carrying only a message.
 */
package app.movies.sync;

public class MovieDataException extends Exception {
    public MovieDataException(String message) {
       super(message);
    }
    public MovieDataException(String message, int code) {
       super(message);
    }
}
