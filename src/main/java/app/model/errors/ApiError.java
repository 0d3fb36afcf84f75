/*
 * Declares an empty error model class with no fields or methods; ErrorResponse holds a list of
 * these.
 */
package app.model.errors;

public class ApiError {
}
