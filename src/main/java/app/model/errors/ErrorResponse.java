/*
 * Models an error payload whose JSON "errors" array is read into a list of ApiError objects,
 * starting as an empty list rather than null.
 */
package app.model.errors;

import java.util.Collections;
import java.util.List;

public class ErrorResponse {
    @com.google.gson.annotations.SerializedName("errors")
    public final List<ApiError> errors = Collections.emptyList();
}
