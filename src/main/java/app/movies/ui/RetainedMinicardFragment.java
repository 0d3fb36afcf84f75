/*
 * Fragment kept across configuration changes by setRetainInstance, so its items list survives
 * while the activity is recreated.
 */
package app.movies.ui;

import android.app.Fragment;
import android.content.ContentValues;
import android.os.Bundle;

import java.util.List;

public class RetainedMinicardFragment extends Fragment {
   public List<ContentValues> items;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setRetainInstance(true);
   }
}
