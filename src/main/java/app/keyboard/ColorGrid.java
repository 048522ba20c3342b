/*
 * Adapter for a twelve-cell grid whose colours are computed on demand from the current hue and a
 * fixed table of saturation and brightness pairs. Changing the hue therefore changes every cell
 * except the last two.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The preset colours of the colour editor: twelve shades of one hue, each cell's content
 * description its colour as a decimal integer. The selected colour's cell is drawn smaller.
 */
public class ColorGrid extends BaseAdapter {

    /**
     * Each pair is saturation then brightness for Color.HSVToColor. At hue 0 the pair 0.5, 1 gives
     * a half-saturated, full-brightness red tint, and the last two pairs give white and black at
     * any hue.
     */
    private static final float[][] SHADES = { { 1f, 1f }, { 0.75f, 1f }, { 0.5f, 1f }, { 0.25f, 1f },
            { 1f, 0.75f }, { 0.75f, 0.75f }, { 0.5f, 0.75f }, { 0.25f, 0.75f },
            { 1f, 0.5f }, { 0.5f, 0.5f }, { 0f, 1f }, { 0f, 0f } };

    private final Context context;
    private float hue;
    private boolean gridEnabled = true;
    private int selectedColor;

    ColorGrid(Context context) {
        this.context = context;
    }

    /** The preset tab's hue bar moved. */
    void update(float hue) {
        // Only stores the hue; nothing is redrawn until notifyDataSetChanged is called.
        this.hue = hue;
    }

    void setGridEnabled(boolean enabled) {
        gridEnabled = enabled;
        notifyDataSetChanged();
    }

    void selectColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    public int getCount() {
        return SHADES.length;
    }

    public Object getItem(int position) {
        return Color.HSVToColor(new float[] { hue, SHADES[position][0], SHADES[position][1] });
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return gridEnabled;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : new View(context);
        int color = (Integer) getItem(position);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        // At density 2 a cell is 80 by 80 pixels, and any cell equal to the selected colour
        // shrinks to 80 by 40.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, color == selectedColor ? size / 2 : size));
        cell.setBackgroundColor(color);
        // Opaque white reads as -1 here, since the colour is a signed int.
        cell.setContentDescription("" + color);
        return cell;
    }
}
