/*
 * Declares an empty model class with no fields, constructors or methods of its own.
 */
package app.model.unused;

public class UnusedModel {
}
