/*
 * Holds an on/off flag and an optional scale; hasScale records which constructor was used.
 */
package app.movies.ui;

public class ToggleState {
    public boolean enabled;
    public float scale;
    public boolean hasScale;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
        this.hasScale = false;
    }

    public ToggleState(boolean enabled, float scale) {
        this.enabled = enabled;
        this.hasScale = true;
        // Stored at half the value passed in, so 3.0 becomes 1.5.
        this.scale = (scale / 2f);
    }
}
