/*
 * Saves a custom gesture from the edit dialog. onClick turns the first typed character into a key
 * and stores it by the activity's mode. Mode 0 makes a char gesture with the selected action and
 * flags, mode 1 a string gesture with the value field's text, and mode 2 an index gesture with the
 * spinner position. Afterwards it saves the store under the activity's gesture tag and shows a
 * toast. A mode outside 0 to 2 still saves and toasts, but stores nothing.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.glide.KPTGlideCustomGesturesActivity;

public final class GestureSaveListener implements DialogInterface.OnClickListener {
    final KPTGlideCustomGesturesActivity activity;
    final EditText keyEdit;
    /**
     * True when an existing gesture is being edited. It enables removal of the previous gesture
     * and is passed on to the char and string setters.
     */
    final boolean editing;
    final EditText valueEdit;
    final Spinner spinner;

    public GestureSaveListener(KPTGlideCustomGesturesActivity activity, EditText keyEdit, boolean editing, EditText valueEdit, Spinner spinner) {
        this.activity = activity;
        this.keyEdit = keyEdit;
        this.editing = editing;
        this.valueEdit = valueEdit;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The key is the decimal code of the first typed character, so "a" gives "97". An empty
        // field saves nothing.
        if (keyEdit.getText().length() == 0) {
            return;
        }
        // Later characters are ignored, so "ab" also gives "97".
        String key = String.valueOf((int)keyEdit.getText().charAt(0));
        switch(KPTGlideCustomGesturesActivity.getMode(activity)) {
            case 0:
                // When editing and a previous gesture exists, its old assignment is removed
                // before the new one is written.
                if(editing && KPTGlideCustomGesturesActivity.getPreviousGesture(activity) != null)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeCharGesture(KPTGlideCustomGesturesActivity.getPreviousGesture(activity));
                KPTGlideCustomGesturesActivity.getGestureStore(activity).setCharGesture(key, KPTGlideCustomGesturesActivity.getSelectedAction(activity), KPTGlideCustomGesturesActivity.getSelectedFlags(activity), editing);
                break;
            case 1:
                if(editing && KPTGlideCustomGesturesActivity.getPreviousGesture(activity) != null)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeStringGesture(KPTGlideCustomGesturesActivity.getPreviousGesture(activity));
                // The value text is stored as typed, even when it is empty.
                KPTGlideCustomGesturesActivity.getGestureStore(activity).setStringGesture(key, valueEdit.getText().toString(), editing);
                break;
            case 2:
                if(editing && KPTGlideCustomGesturesActivity.getPreviousGesture(activity) != null)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeIndexGesture(KPTGlideCustomGesturesActivity.getPreviousGesture(activity));
                // The spinner's zero-based position is stored, not the item's text.
                KPTGlideCustomGesturesActivity.getGestureStore(activity).setIndexGesture(key, spinner.getSelectedItemPosition());
                break;
        }
        // save is called once, after both the removal and the new assignment, for every mode.
        KPTGlideCustomGesturesActivity.gestureStore.save(KPTGlideCustomGesturesActivity.getGestureTag(activity));
        Toast.makeText(activity, activity.getString(R.string.UI_STRING_TOAST_1_220), Toast.LENGTH_LONG).show();
    }
}
