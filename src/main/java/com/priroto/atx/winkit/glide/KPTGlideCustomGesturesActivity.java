/*
 * Edits the glide gestures held by GlideGestureStore for one mode at a time, the mode chosen in
 * the top spinner. The list shows the store's gestures for that mode. Tapping a row opens
 * selectLabel's edit-or-remove dialog, the add button opens an empty edit dialog, and the default
 * button asks for confirmation before handing over to ModeSelectListener. The store sits in a
 * static field, and the activity's state (mode, current and previous gesture, action spinner) is
 * reached through static accessors by listener classes in another package. Every dialog's
 * dismissal reloads the list.
 */
package com.priroto.atx.winkit.glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.keyboard.ContentDescriptionClickListener;
import app.keyboard.ModeSelectListener;
import app.keyboard.GestureSaveListener;

import com.priroto.atx.winkit.R;

/**
 * The custom glide gestures: for the mode picked (0 key action, 1 text, 2 suggestion), the list of
 * gestures with their assignments; add one, edit or remove one, and make the mode the one the
 * keyboard uses.
 */
public class KPTGlideCustomGesturesActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, DialogInterface.OnDismissListener {

    /** The preferences file of the gestures. */
    public static final String GESTURE_TAG = "glide_gestures";

    /** The key actions of mode 0: key code and meta flags, in the order of glide_gesture_actions. */
    static final int[][] ACTIONS = { { KeyEvent.KEYCODE_ENTER, 0 }, { KeyEvent.KEYCODE_DEL, 0 },
            { KeyEvent.KEYCODE_TAB, 0 }, { KeyEvent.KEYCODE_A, KeyEvent.META_CTRL_ON } };

    /**
     * Static, so listeners reach the same store. Each onCreate replaces it with one freshly loaded
     * from the preferences file, so changes an earlier instance never saved are not carried over.
     */
    public static GlideGestureStore gestureStore;

    /** A row of the list. */
    public static class ItemHolder {
        /**
         * The activity for the click listener, with the label of the row the holder was made for.
         */
        public KPTGlideCustomGesturesActivity activity;
        TextView label;
    }

    private int mode;
    /**
     * The gesture of the tapped row. previousGesture starts equal to it and is cleared when
     * adding.
     */
    private String currentGesture;
    private String previousGesture;
    private boolean dismissed = true;
    private Spinner actionSpinner;
    private ArrayAdapter<String> adapter;

    public static int getMode(KPTGlideCustomGesturesActivity activity) {
        return activity.mode;
    }

    public static GlideGestureStore getGestureStore(KPTGlideCustomGesturesActivity activity) {
        return gestureStore;
    }

    public static String getCurrentGesture(KPTGlideCustomGesturesActivity activity) {
        return activity.currentGesture;
    }

    public static String getPreviousGesture(KPTGlideCustomGesturesActivity activity) {
        return activity.previousGesture;
    }

    /**
     * Valid only after showEditDialog has created actionSpinner. Its position indexes ACTIONS,
     * whose rows follow glide_gesture_actions, the list the spinner shows in mode 0.
     */
    public static int getSelectedAction(KPTGlideCustomGesturesActivity activity) {
        return ACTIONS[activity.actionSpinner.getSelectedItemPosition()][0];
    }

    public static int getSelectedFlags(KPTGlideCustomGesturesActivity activity) {
        return ACTIONS[activity.actionSpinner.getSelectedItemPosition()][1];
    }

    public static String getGestureTag(KPTGlideCustomGesturesActivity activity) {
        return GESTURE_TAG;
    }

    /** A row was tapped: edit or remove its gesture. */
    public static void selectLabel(KPTGlideCustomGesturesActivity activity, String gesture) {
        // Both start as the tapped gesture; the edit dialog reads currentGesture to fill its
        // fields.
        activity.currentGesture = gesture;
        activity.previousGesture = gesture;
        new AlertDialog.Builder(activity).setTitle(activity.describe(gesture))
                .setPositiveButton(R.string.glide_gesture_edit, activity.new EditListener())
                .setNegativeButton(R.string.glide_gesture_remove, new ModeSelectListener(activity, false))
                .setOnDismissListener(activity).show();
    }

    public static void setDismissed(KPTGlideCustomGesturesActivity activity, boolean dismissed) {
        activity.dismissed = dismissed;
    }

    class EditListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            showEditDialog(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glide_custom_gestures);
        // Loaded before the spinner is set up, because the starting mode is the stored default
        // type.
        gestureStore = new GlideGestureStore(this, GESTURE_TAG);
        mode = gestureStore.getDefaultType();
        Spinner modes = (Spinner) findViewById(R.id.gesture_mode);
        modes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.glide_gesture_modes)));
        // Spinner positions equal mode numbers, so the stored default type selects its own row.
        modes.setSelection(mode);
        modes.setOnItemSelectedListener(this);
        findViewById(R.id.gesture_add).setOnClickListener(this);
        findViewById(R.id.gesture_default).setOnClickListener(this);
        adapter = new ArrayAdapter<String>(this, R.layout.glide_gesture_item, R.id.gesture_label) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // A new holder and listener are made on every call, even for a recycled row, so
                // they never point at an earlier row's label.
                ItemHolder holder = new ItemHolder();
                holder.activity = KPTGlideCustomGesturesActivity.this;
                holder.label = (TextView) row.findViewById(R.id.gesture_label);
                holder.label.setText(describe(getItem(position)));
                // The content description holds the raw gesture code, e.g. 97, while the label
                // shows the readable form, e.g. a: Enter.
                row.setContentDescription(getItem(position));
                row.setOnClickListener(new ContentDescriptionClickListener(holder));
                return row;
            }
        };
        ((ListView) findViewById(R.id.gesture_list)).setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        adapter.clear();
        // getGestures walks the TreeMap's sorted keys, so rows follow the string order of the
        // codes: 100 (d) comes before 97 (a).
        adapter.addAll(gestureStore.getGestures(mode));
    }

    /** "a: Enter", "b: hello", "c: suggestion 2". */
    String describe(String gesture) {
        String value = gestureStore.get(mode, gesture);
        // The gesture name is a character code: 97 becomes 'a', giving the label 'a: '. A name
        // that is not a number throws here.
        String label = (char) Integer.parseInt(gesture) + ": ";
        if (value == null) {
            return label;
        }
        // A stored 66,0 is KEYCODE_ENTER with no meta flags, the first ACTIONS row, so it is shown
        // with the first name of glide_gesture_actions. A pair that matches no row falls through
        // and is shown raw, e.g. 'a: 5,0'.
        if (mode == 0) {
            String[] names = getResources().getStringArray(R.array.glide_gesture_actions);
            String[] action = value.split(",");
            for (int i = 0; i < ACTIONS.length; i++) {
                if (ACTIONS[i][0] == Integer.parseInt(action[0]) && ACTIONS[i][1] == Integer.parseInt(action[1])) {
                    return label + names[i];
                }
            }
        } else if (mode == 2) {
            // The stored index picks the name from glide_gesture_indexes, e.g. 2 shows that
            // array's third entry.
            return label + getResources().getStringArray(R.array.glide_gesture_indexes)[Integer.parseInt(value)];
        }
        return label + value;
    }

    /** Add: a new gesture. Default: the mode shown becomes the one the keyboard uses. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gesture_add) {
            // Cleared so that an earlier row tap leaves nothing behind when a new gesture is
            // added.
            previousGesture = null;
            showEditDialog(false);
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.glide_gesture_default_message)
                    .setPositiveButton(R.string.cust_ok, new ModeSelectListener(this, true))
                    .setNegativeButton(R.string.alert_dialog_cancel, null).show();
        }
    }

    private void showEditDialog(boolean editing) {
        View view = View.inflate(this, R.layout.glide_gesture_edit, null);
        EditText keyEdit = (EditText) view.findViewById(R.id.gesture_key);
        EditText valueEdit = (EditText) view.findViewById(R.id.gesture_value);
        // Kept in a field so getSelectedAction and getSelectedFlags read the spinner of the latest
        // dialog.
        actionSpinner = (Spinner) view.findViewById(R.id.gesture_spinner);
        actionSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(mode == 0 ? R.array.glide_gesture_actions : R.array.glide_gesture_indexes)));
        // Mode 1 takes free text. Modes 0 and 2 choose from the spinner, which lists actions in
        // mode 0 and suggestion indexes in mode 2.
        valueEdit.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        actionSpinner.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        if (editing) {
            // Editing shows the character of the stored code. In mode 1 the stored text is filled
            // in too, while the spinner starts at its first row.
            keyEdit.setText("" + (char) Integer.parseInt(currentGesture));
            if (mode == 1) {
                valueEdit.setText(gestureStore.get(1, currentGesture));
            }
        }
        new AlertDialog.Builder(this).setTitle(R.string.glide_gesture_title).setView(view)
                .setPositiveButton(R.string.cust_ok, new GestureSaveListener(this, keyEdit, editing, valueEdit, actionSpinner))
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .setOnDismissListener(this).show();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the list shown changes; the store's default type is left as it is.
        mode = position;
        refresh();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** A dialog closed: the list shows what it changed. */
    public void onDismiss(DialogInterface dialog) {
        // Runs for the edit, add and edit-or-remove dialogs, so the list picks up whatever their
        // listeners stored.
        dismissed = true;
        refresh();
    }
}
