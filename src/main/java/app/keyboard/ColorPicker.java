/*
 * Builds the colour editor dialog from one inflated layout and routes each widget's touches and
 * clicks to listener objects that are given this picker. The colour being edited lives in the hsv
 * array: the small setters change it, and getColor and the cursor methods read it back. The undo
 * button pops undoStack. Preset picks wait until confirm, when applySelection writes them into the
 * theme and lists them among the recent colours. show must run before the confirm button can be
 * enabled or disabled.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.priroto.atx.winkit.KPTAdaptxtActivityKBCustomization;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.Stack;

/**
 * The colour editor of the customisation screen, shown as a dialog. The slot list picks which of
 * the custom theme's colours is edited; the hue bar and the saturation/brightness square change it
 * at once, with undo. The preset tab shows a grid of colours of the hue picked on its own bar; a
 * picked colour is previewed and goes into the slot on confirm.
 */
public class ColorPicker implements View.OnClickListener {

    final KPTAdaptxtActivityKBCustomization activity;
    final KPTAdaptxtTheme colorScheme;
    final ThemePreview preview;
    final View hueView;
    final View wheelView;
    final SatValView satValView;
    final ColorGrid colorGrid;
    /**
     * Each entry holds a slot index at position 0 and a colour at position 1, the order onClick
     * reads them in.
     */
    final Stack<int[]> undoStack = new Stack<int[]>();
    /**
     * Only its emptiness matters here: applySelection does nothing while it is empty and clears it
     * after writing.
     */
    final Stack<Integer> history = new Stack<Integer>();
    boolean undoStarted;
    boolean pendingSelection;
    /**
     * Slot 3 is the one edited when the dialog opens, and its colour seeds hsv in the constructor.
     */
    int selectedIndex = 3;
    int selectedColor;

    private final View hueCursor;
    private final View satValCursor;
    private final View undoButton;
    private final ArrayAdapter<String> historyAdapter;
    /**
     * Hue in degrees from 0 to 360, then saturation and brightness from 0 to 1, the layout
     * Color.HSVToColor expects.
     */
    private final float[] hsv = new float[3];
    private AlertDialog dialog;

    public ColorPicker(KPTAdaptxtActivityKBCustomization activity, KPTAdaptxtTheme colorScheme, ThemePreview preview) {
        this.activity = activity;
        this.colorScheme = colorScheme;
        this.preview = preview;
        View view = View.inflate(activity, R.layout.color_picker, null);
        hueView = view.findViewById(R.id.hue_bar);
        hueCursor = view.findViewById(R.id.hue_cursor);
        satValView = (SatValView) view.findViewById(R.id.sat_val);
        satValCursor = view.findViewById(R.id.sat_val_cursor);
        wheelView = view.findViewById(R.id.preset_hue_bar);
        undoButton = view.findViewById(R.id.color_undo);
        colorGrid = new ColorGrid(activity);

        ListView slots = (ListView) view.findViewById(R.id.color_slots);
        ArrayAdapter<String> slotAdapter = new ArrayAdapter<String>(activity, R.layout.color_list_item,
                activity.getResources().getStringArray(R.array.cust_color_slots)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setContentDescription("" + position);
                row.setBackgroundColor(position == selectedIndex ? Color.GRAY : Color.TRANSPARENT);
                return row;
            }
        };
        slots.setAdapter(slotAdapter);
        slots.setOnItemClickListener(new DropdownItemClickListener(this, slotAdapter));

        ListView recent = (ListView) view.findViewById(R.id.color_history);
        historyAdapter = new ArrayAdapter<String>(activity, R.layout.color_list_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // While a confirmed preset colour is pending, the newest recent colour, which is
                // inserted at the top, is highlighted.
                row.setBackgroundColor(pendingSelection && position == 0 ? Color.GRAY : Color.TRANSPARENT);
                return row;
            }
        };
        recent.setAdapter(historyAdapter);
        recent.setOnItemClickListener(new ArrayAdapterItemClickListener(this, historyAdapter));

        GridView tabs = (GridView) view.findViewById(R.id.color_tabs);
        tabs.setAdapter(colorGrid);
        tabs.setOnItemClickListener(new TabClickListener(this));

        hueView.setOnTouchListener(new ColorWheelTouchListener(this));
        satValView.setOnTouchListener(new PaletteTouchListener(this));
        wheelView.setOnTouchListener(new TouchRotationListener(this));
        undoButton.setOnClickListener(this);
        // Undo starts disabled because the stack is empty.
        setUndoEnabled(false);

        Color.colorToHSV(colorScheme.getColor(selectedIndex), hsv);
        satValView.setHue(hsv[0]);
        dialog = new AlertDialog.Builder(activity).setView(view)
                .setPositiveButton(R.string.cust_ok, new DialogConfirmListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogDismissListener(this)).create();
    }

    public void show() {
        dialog.show();
        // Called after show because setConfirmEnabled does nothing while the dialog is not
        // showing; the confirm button then stays disabled until setChanged enables it.
        setConfirmEnabled(false);
        setPreviewVisible(true);
    }

    /** Undo: the slot gets back the colour it had before the last change. */
    @Override
    public void onClick(View v) {
        // The top entry is dropped first and the one beneath it is restored. With two entries, the
        // lower one is applied and undo turns off; with one entry, the stack empties and no colour
        // changes.
        if (!undoStack.isEmpty()) {
            undoStack.pop();
        }
        if (undoStack.isEmpty()) {
            setUndoEnabled(false);
            return;
        }
        int[] point = undoStack.pop();
        colorScheme.setColor(point[1], point[0]);
        undoStarted = false;
        setUndoEnabled(!undoStack.isEmpty());
        preview.refresh();
    }

    void setHue(float hue) {
        hsv[0] = hue;
    }

    float getHue() {
        return hsv[0];
    }

    void setSaturation(float saturation) {
        hsv[1] = saturation;
    }

    void setBrightness(float brightness) {
        hsv[2] = brightness;
    }

    int getColor() {
        return Color.HSVToColor(hsv);
    }

    void moveHueCursor() {
        // Hue 0 puts the cursor at the bottom and hue 360 at the top; on a 360-pixel bar, hue 90
        // sits at 270.
        hueCursor.setTranslationY(hueView.getMeasuredHeight() - hsv[0] * hueView.getMeasuredHeight() / 360f);
    }

    void moveSatValCursor() {
        // Saturation runs left to right and brightness bottom to top; on a 200-pixel square,
        // saturation 0.25 and brightness 0.75 give 50, 50.
        satValCursor.setTranslationX(hsv[1] * satValView.getMeasuredWidth());
        satValCursor.setTranslationY((1 - hsv[2]) * satValView.getMeasuredHeight());
    }

    /** The preset tab's hue bar moved: the grid shows that hue. */
    void redraw() {
        // The grid recomputes its cells from the hue last given to its update method.
        colorGrid.notifyDataSetChanged();
    }

    void setChanged(boolean changed) {
        setConfirmEnabled(changed);
    }

    void setUndoEnabled(boolean enabled) {
        undoButton.setEnabled(enabled);
    }

    void setPreviewVisible(boolean visible) {
        preview.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setConfirmEnabled(boolean enabled) {
        if (dialog.isShowing()) {
            // The button exists only once the dialog is showing; before that, getButton would
            // return null.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
        }
    }

    /**
     * The colour picked in the preset tab, if one was, goes into the selected slot; the slot list
     * and the recent colours are drawn again.
     */
    public void applySelection() {
        if (!history.isEmpty()) {
            colorScheme.setColor(selectedColor, selectedIndex);
            colorScheme.setModified(true);
            // The mask drops alpha, so 0xFF3366CC is listed as #3366CC.
            historyAdapter.insert(String.format("#%06X", selectedColor & 0xFFFFFF), 0);
            pendingSelection = true;
            // Clearing makes a second confirm without a new pick do nothing.
            history.clear();
        }
    }
}
