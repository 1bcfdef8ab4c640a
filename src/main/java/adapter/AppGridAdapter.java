/*
 * Fills each row of a list or grid from an AppInfo, reusing a recycled row view when one is given
 * and otherwise inflating the layout passed to the constructor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privedex.datamodel.AppInfo;
import com.sttm.notificationcenterios12.R;

import java.util.ArrayList;

/**
 * Shows each app's icon and label.
 */
public class AppGridAdapter extends ArrayAdapter<AppInfo> {
    /**
     * Layout for every row; it must contain the views item_icon and item_label.
     */
    private final int resource;

    public AppGridAdapter(Context context, int resource, ArrayList<AppInfo> apps) {
        super(context, resource, apps);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView keeps scrolling from inflating a new view for each row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        AppInfo app = getItem(position);
        ((ImageView) view.findViewById(R.id.item_icon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(R.id.item_label)).setText(app.getLabel());
        return view;
    }
}
