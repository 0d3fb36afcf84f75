/*
 * Contract for a no-argument unit of work that returns no result.
 */
package app.backup;

public interface Task {
    void execute();
}
