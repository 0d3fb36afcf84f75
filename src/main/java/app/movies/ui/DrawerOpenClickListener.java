/*
 * Opens the navigation drawer from its start edge when a hint view in a movie list is clicked.
 */
package app.movies.ui;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import it.obrivan.moviestowatch.R;

public class DrawerOpenClickListener implements View.OnClickListener {
    public final MovieListFragment fragment;

    public DrawerOpenClickListener(MovieListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        DrawerLayout drawer = fragment.activity.findViewById(R.id.drawer_layout);
        // If the activity's layout has no drawer_layout view, the click does nothing.
        if (drawer != null)
            drawer.openDrawer(Gravity.START);
    }
}
