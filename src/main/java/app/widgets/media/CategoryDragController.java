/*
 * Shows a dialog listing a copy of the activity's categories and lets the user pick one up by a
 * long press. The public fields hold the drag state: which row is held, where it came from, and
 * whether the order has changed. The touch listener and the two button listeners are given this
 * controller, so they can reach that state and the adapter. Creating the object is enough, because
 * the constructor shows the dialog itself.
 */
package app.widgets.media;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.obrivan.moviestowatch.CategoriesActivity;
import it.obrivan.moviestowatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog that orders the categories: a long press picks a row up, DragTouchListener moves it
 * under the finger, SaveOrderClickListener writes the new order and RefreshClickListener reloads
 * the activity's list when a move is dropped.
 */
public class CategoryDragController implements AdapterView.OnItemLongClickListener {
    public boolean dragging;
    public int dragPosition = -1;
    public ContentValues draggedItem;
    /** Set once a row has moved. */
    public boolean changed;
    public final OrderAdapter adapter;
    public final ListView listView;

    public CategoryDragController(CategoriesActivity activity) {
        // The ArrayList copy holds the same ContentValues objects, so reordering it leaves
        // activity.categories in its old order until the activity reloads.
        adapter = new OrderAdapter(new ArrayList<>(activity.categories));
        listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(new DragTouchListener(this));
        // No reference to the dialog is kept; the listeners reach the list only through this
        // controller.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.categories_order)
                .setView(listView)
                .setPositiveButton(R.string.save, new SaveOrderClickListener(this, activity))
                .setNegativeButton(R.string.cancel, new RefreshClickListener(this, activity))
                .show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragging = true;
        dragPosition = position;
        // The row is kept by reference, and getView compares with ==, so only this object is
        // dimmed even if another row holds equal values.
        draggedItem = adapter.items.get(position);
        // Redraws the list so the picked-up row shows dimmed at once.
        adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    /** The category rows (id, position, name) in their current order. */
    public class OrderAdapter extends BaseAdapter {
        public List<ContentValues> items;

        public OrderAdapter(List<ContentValues> items) {
            this.items = items;
        }

        /**
         * List.remove(Object) drops the first element equal to item, and it neither redraws nor
         * sets changed; insertItem does both, so call the two as a pair.
         */
        public void remove(ContentValues item) {
            items.remove(item);
        }

        /**
         * Position must lie in 0..size or add throws. For example, with [A, B, C], remove(A) then
         * insertItem(A, 2) gives [B, C, A].
         */
        public void insertItem(ContentValues item, int position) {
            items.add(position, item);
            changed = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ContentValues getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getAsLong("id");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the cast holds because simple_list_item_1 inflates a single
            // TextView.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            row.setText(items.get(position).getAsString("name"));
            // The row being dragged is dimmed.
            row.setAlpha(items.get(position) == draggedItem ? 0.4f : 1f);
            return row;
        }
    }
}
