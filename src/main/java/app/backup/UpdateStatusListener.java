/*
 * Adapts a JSON callback: each received object is handed to the update checker's applyConfig
 * together with the settings store fixed at construction.
 */
package app.backup;

import org.json.JSONObject;

public final class UpdateStatusListener implements JsonCallback {
    private final UpdateChecker presenter;
    private final SettingsStore prefs;

    public UpdateStatusListener(UpdateChecker presenter, SettingsStore prefs) {
        this.presenter = presenter;
        this.prefs = prefs;
    }

    @Override
    public final void accept(JSONObject update) {
        presenter.applyConfig(prefs, update);
    }
}
