/*
 * Backs the control center settings list with one raw ArrayList shared with the activity: AppEntry
 * rows before a null element are the selected actions, and rows after it are the available ones.
 * The null is drawn as a separator, and rows before it get a visible drag handle. Taps go to the
 * activity's toggleItem, and AdapterTouchCallback calls moveItem and onItemDropped during and
 * after a drag.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privedex.activity.ControllCenterSettingActivity;
import com.privedex.datamodel.AppEntry;
import com.sttm.notificationcenterios12.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The settings list: the selected entries, the null separator, then the available ones.
 */
public class ControlCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private final ControllCenterSettingActivity activity;
    private final DragStartListener dragStartListener;
    /**
     * Holds AppEntry objects plus one null; the reference is the caller's list, so changes the
     * activity makes appear here once the adapter is notified.
     */
    private final ArrayList entries;

    public ControlCenterAdapter(Context context, DragStartListener dragStartListener, ArrayList entries) {
        // The context must be the settings activity; otherwise this cast throws
        // ClassCastException.
        this.activity = (ControllCenterSettingActivity) context;
        this.dragStartListener = dragStartListener;
        this.entries = entries;
    }

    /** Whether the position lies in the selected block, before the separator. */
    public boolean isSelected(int position) {
        // Example: with [A, B, null, C], indexOf(null) is 2, so positions 0 and 1 are selected.
        // With no null element, indexOf returns -1 and no position counts as selected.
        return position >= 0 && position < entries.indexOf(null);
    }

    public void moveItem(int from, int to) {
        // Swaps the two rows and tells the RecyclerView, so the list and the screen keep the same
        // order.
        Collections.swap(entries, from, to);
        notifyItemMoved(from, to);
    }

    public void onItemDropped() {
        activity.saveSelection();
    }

    @Override
    public int getItemViewType(int position) {
        // The null element is the only separator.
        return entries.get(position) == null ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SEPARATOR) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.custom_cc_setting_separator, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.custom_cc_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Only item rows reach here, so this element is never the null separator.
            AppEntry entry = (AppEntry) entries.get(position);
            ItemHolder item = (ItemHolder) holder;
            item.icon.setImageDrawable(entry.getIcon());
            item.label.setText(entry.getLabel());
            // INVISIBLE keeps the handle's space, so rows line up in both blocks.
            item.handle.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final View handle;

        ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            label = view.findViewById(R.id.item_label);
            handle = view.findViewById(R.id.item_handle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects moves made since the row
                    // was bound.
                    activity.toggleItem(getAdapterPosition());
                }
            });
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts as soon as the finger touches a selected row's handle.
                    // Returning false leaves the event to the handle's other handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isSelected(getAdapterPosition())) {
                        dragStartListener.startDrag(ItemHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
