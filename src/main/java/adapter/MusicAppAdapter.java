/*
 * Adds a radio button to each row of AppGridAdapter, checked only on the row at selectedPosition.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.privedex.datamodel.AppInfo;
import com.sttm.notificationcenterios12.R;

import java.util.ArrayList;

/**
 * The music apps' list, with the saved pick marked.
 */
public class MusicAppAdapter extends AppGridAdapter {
    /**
     * -1 matches no row, so nothing is checked until a position is set.
     */
    private int selectedPosition = -1;

    public MusicAppAdapter(Context context, int resource, ArrayList<AppInfo> apps) {
        super(context, resource, apps);
    }

    public void setSelectedPosition(int position) {
        // The radio buttons change only when rows are next drawn by getView.
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((RadioButton) view.findViewById(R.id.item_selected)).setChecked(position == selectedPosition);
        return view;
    }
}
