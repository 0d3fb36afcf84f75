/*
 * Touch handler for a list whose rows are reordered by dragging; it acts only while the
 * controller's drag flag is set. Each move reorders the adapter so the dragged item sits under the
 * finger. Lifting, cancelling or leaving the view ends the drag and refreshes the list.
 */
package app.widgets.media;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener
{

    public final CategoryDragController owner;

    public DragTouchListener(CategoryDragController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when no drag is active leaves the event to the list's own handling.
        if (!owner.dragging) {
            return false;
        }
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Position, flag and item are cleared together to end the drag, and the refresh
                // redraws the list in its final order.
                owner.dragPosition = -1;
                owner.dragging = false;
                owner.draggedItem = null;
                owner.adapter.notifyDataSetChanged();
                break;
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives -1 when the point is not over a row.
                int itemPosition = owner.listView
                        .pointToPosition((int) event.getX(), (int) event.getY());
                if (itemPosition >= 0) {
                    // Move the dragged item to the row under the finger
                    if (itemPosition != owner.dragPosition) {
                        // Storing the position first means repeated moves over the same row do
                        // nothing. Removing before inserting keeps a single copy of the item in
                        // the list.
                        owner.dragPosition = itemPosition;
                        owner.adapter
                                .remove(owner.draggedItem);
                        owner.adapter.insertItem(
                                owner.draggedItem, owner.dragPosition);
                    }
                } else {
                    // A move that is not over a row is not consumed, and the drag stays active.
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
