/*
 * Forwards a click in the account popup menu to NavigationController.onAccountMenuItem, along with
 * the SettingsStore captured at construction.
 */
package app.backup;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class AccountMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final NavigationController controller;
    private final SettingsStore settings;

    public AccountMenuItemListener(NavigationController controller, SettingsStore settings) {
        this.controller = controller;
        this.settings = settings;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The returned flag tells PopupMenu whether the click was handled.
        return this.controller.onAccountMenuItem(this.settings, item);
    }
}
