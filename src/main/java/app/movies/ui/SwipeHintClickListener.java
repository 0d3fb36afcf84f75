/*
 * Switches to the second tab, the watched list, when the swipe hint on the to-watch tab is
 * clicked, by selecting tab index 1 in the activity's tab layout.
 */
package app.movies.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import it.obrivan.moviestowatch.R;

public class SwipeHintClickListener implements View.OnClickListener {
    public final MovieListFragment fragment;

    public SwipeHintClickListener(MovieListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TabLayout tabLayout = fragment.getActivity().findViewById(R.id.tabs);
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        // If the tab layout has no tab at index 1, the click does nothing.
        if (tab != null)
            tab.select();
    }
}
