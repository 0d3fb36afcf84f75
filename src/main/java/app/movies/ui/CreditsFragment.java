/*
 * Shows one group of a movie's credits, director or cast, taken from the host SingleActivity.
 * onCreate reads the group from the "type" argument, onAttach requires the host to implement
 * OnFragmentEventListener, and onCreateView picks the matching list from the activity.
 * onActivityCreated sets the heading, moves every credit after the fifth into a separate list and
 * builds the adapter. A "view more" click appends the held-back credits and hides the button, and
 * credit clicks reach the host through listener until onDetach clears it.
 */
package app.movies.ui;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SingleActivity;

import java.util.ArrayList;
import java.util.List;

public class CreditsFragment extends Fragment {
    public int categoryId;
    /**
     * For groups 0 and 1 this is the activity's own list object, so trimming it here also shortens
     * that list.
     */
    public List<ContentValues> castList;
    /**
     * Stays null when the group has five or fewer credits, which hides the view-more button.
     */
    public List<ContentValues> moreCastList;
    public CreditsAdapter creditsAdapter;
    public OnFragmentEventListener listener;

    public CreditsFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SingleActivity act = (SingleActivity) this.getActivity();
        if (act == null) {
            // throw null raises a NullPointerException when getActivity() returns null.
            throw null;
        } else {
            // categoryId was set in onCreate, which runs before onCreateView; any value other than
            // 0 or 1 gives an empty list.
            switch (categoryId) {
                case 0:
                    castList = act.directorCredits;
                    break;
                case 1:
                    castList = act.castCredits;
                    break;
                default:
                    castList = new ArrayList<>();
            }

            View rootView = inflater.inflate(R.layout.fragment_credits, container, false);
            return rootView;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentEventListener) {
            listener = (OnFragmentEventListener) context;
        } else {
            // A host that lacks the interface fails as soon as it attaches, not at the first
            // click.
            throw new RuntimeException(context.toString() + " must implement OnFragmentEventListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = this.getView();
        if (view != null) {
            TextView descriptionView = view.findViewById(R.id.fragment_description);
            // Other categories get no heading here, so the layout's own text remains.
            switch (categoryId) {
                case 0:
                    descriptionView.setText(R.string.director);
                    break;
                case 1:
                    descriptionView.setText(R.string.casting);
            }

            // Only the first five credits are shown until "view more" is clicked
            if (castList != null && castList.size() > 5) {
                moreCastList = new ArrayList<>();

                // Removing index 5 over and over keeps the order. Example: with 8 credits, the
                // sixth, seventh and eighth move into moreCastList in sequence, leaving 5.
                while (castList.size() > 5) {
                    moreCastList.add(castList.remove(5));
                }
            }

            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            // categoryId becomes the adapter's viewType, which picks compact holders for directors
            // and character holders for cast.
            creditsAdapter = new CreditsAdapter(this, castList, getContext(), categoryId);
            recyclerView.setAdapter(creditsAdapter);
            LinearLayout viewMore = view.findViewById(R.id.view_more);
            if (moreCastList != null) {
                viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Appends to the same list the adapter reads and then reports a full
                        // change; hiding the button prevents a second append.
                        creditsAdapter.credits.addAll(moreCastList);
                        creditsAdapter.notifyDataSetChanged();
                        v.setVisibility(View.GONE);
                    }
                });
            } else {
                viewMore.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, categoryId keeps its default of 0.
        if (this.getArguments() != null) {
            categoryId = this.getArguments().getInt("type");
        }
    }

    /**
     * Implemented by the host activity; the third argument carries the holder's visibleCount().
     */
    public interface OnFragmentEventListener {
        void onCreditSelected(String id, String name, int type);
    }


}
