package app.backup;

/**
 * Runs a drawer choice on NavigationController once the drawer has had time to close.
 */
public final class NavigationRunnable implements Runnable {
    private final NavigationController controller;
    private final int id;
    private final int sort;

    public NavigationRunnable(NavigationController controller, int id, int sort) {
        this.controller = controller;
        this.id = id;
        this.sort = sort;
    }

    @Override
    public final void run() {
        controller.handleNavItem(id, sort);
    }
}
