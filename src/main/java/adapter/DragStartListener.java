/*
 * Lets a row's drag handle ask its owner to begin dragging that row.
 */
package adapter;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {
    void startDrag(RecyclerView.ViewHolder holder);
}
