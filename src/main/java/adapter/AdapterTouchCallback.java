/*
 * Limits drag-reordering of the settings list to rows above the null separator and saves after
 * each drag. getMovementFlags lets only selected rows be picked up, onMove refuses any target
 * outside that block, and clearView, which runs when a drag ends, asks the adapter to save.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Moves rows within the selected block of the settings list; a drop saves the new order.
 */
public class AdapterTouchCallback extends ItemTouchHelper.Callback {
    private final ControlCenterAdapter adapter;

    public AdapterTouchCallback(ControlCenterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only from the row handle's touch listener in ControlCenterAdapter, not from
        // a long press.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int dragFlags = adapter.isSelected(holder.getAdapterPosition())
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // Swipe flags are 0, so rows are never swiped.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        if (!adapter.isSelected(target.getAdapterPosition())) {
            return false;
        }
        adapter.moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        adapter.onItemDropped();
    }
}
