/*
 * Builds a dialog whose grid holds one square swatch per palette colour, four to a row, with a
 * check mark on the colour equal to currentColor. Tapping a swatch passes its colour to the
 * listener and then closes the dialog.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import prefs.ColorDefaults;

/**
 * Offers the palette's colours, the current one marked; a tap hands the pick to the listener.
 */
public class ColorPickerDialog {
    public interface ColorPickerListener {
        void onColorSelected(int color);
    }

    private static final int COLUMNS = 4;

    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int currentColor, final ColorPickerListener listener) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        // 56 dp in pixels; at density 3 this is 168 px per side.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        int[] colors = ColorDefaults.Palette.colors;
        for (int i = 0; i < colors.length; i++) {
            // A new row starts at every fourth colour; with ten colours the rows hold 4, 4 and 2.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final int color = colors[i];
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            // Black text on a pure white swatch keeps the check mark visible; every other colour
            // gets white text.
            swatch.setTextColor(color == 0xFFFFFFFF ? 0xFF000000 : 0xFFFFFFFF);
            swatch.setText(color == currentColor ? "✓" : "");
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    // dialog is assigned at the end of the constructor, before any swatch can be
                    // tapped.
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(8, 8, 8, 8);
            row.addView(swatch, params);
        }
        dialog = new AlertDialog.Builder(context).setTitle("Bar colour").setView(grid).create();
    }

    public void show() {
        dialog.show();
    }
}
