package app.movies.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.EndlessScrollListener;
import app.movies.sync.MovieApi;

import it.obrivan.moviestowatch.AddMovieActivity;

public class MovieSearchScrollListener extends EndlessScrollListener {
    public final SearchResultsFragment fragment;

    public MovieSearchScrollListener(SearchResultsFragment list, RecyclerView.LayoutManager manager) {
        super(manager);
        this.fragment = list;
    }

    /**
     * Loads the next search page when the host AddMovieActivity is attached with its API client
     * and page is below 1000. Pending requests are cancelled first. searchType 0 searches movies,
     * anything else people.
     */
    @Override
    public void onLoadMore(int page, int itemCount) {
        AddMovieActivity addMovieActivity = (AddMovieActivity) fragment.getActivity();

        if (addMovieActivity != null && addMovieActivity.movieApi != null && page < 1000) {

            // Asks for the page after the one reported, e.g. 2 requests "3".
            addMovieActivity.queryParams.put("page", Integer.toString(page + 1));

            addMovieActivity.movieApi.cancelAll();

            StringBuilder sb = new StringBuilder();

            sb.append(MovieApi.baseUrl);
            sb.append("search/");
            sb.append(addMovieActivity.searchType == 0 ? "movie" : "person");

            addMovieActivity.movieApi.getMovie(sb.toString(), addMovieActivity.queryParams, new AddMovieCallback(addMovieActivity, 1),
                    addMovieActivity.requestTag);
        }
    }

}
