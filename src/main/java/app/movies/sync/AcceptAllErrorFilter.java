/*
 * Volley request filter that matches every request, so passing the shared INSTANCE to cancelAll
 * cancels everything in a queue.
 */
package app.movies.sync;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class AcceptAllErrorFilter implements RequestQueue.RequestFilter {
    public static final AcceptAllErrorFilter INSTANCE = new AcceptAllErrorFilter();

    private AcceptAllErrorFilter() {
    }

    @Override
    public final boolean apply(final Request<?> ignored) {
        return true;
    }
}
