/*
 * ArrayAdapter for string items in which each row's text view also shows an icon on its start
 * side. icons is matched to items by position, so it needs at least as many entries as items. With
 * fewer icons than items, getView fails with an IndexOutOfBoundsException.
 */
package app.backup;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.obrivan.moviestowatch.R;

import java.util.Arrays;
import java.util.List;

public class IconArrayAdapter extends ArrayAdapter<String> {
    public List<Integer> icons;

    public IconArrayAdapter(Context context, String[] items, Integer[] icons) {
        super(context, R.layout.dialog_backup_item, items);
        // Arrays.asList gives a fixed-size list backed by the passed array.
        this.icons = Arrays.asList(icons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        // The row layout must hold a TextView with id android.R.id.text1, because the base adapter
        // and this lookup both depend on it.
        TextView textView = (TextView) itemView.findViewById(android.R.id.text1);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(this.icons.get(position).intValue(), 0, 0, 0);
        // 12 dp becomes 36 px at density 3.0.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getContext().getResources().getDisplayMetrics()));
        return itemView;
    }
}
