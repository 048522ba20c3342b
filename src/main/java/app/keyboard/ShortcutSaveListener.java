package app.keyboard;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.glide.KPTGlideCustomGesturesActivity;

/**
 * Saves the gesture assignment from the edit dialog for the activity's current mode (0, 1 or 2),
 * then persists the store and shows a toast.
 */
public final class ShortcutSaveListener implements DialogInterface.OnClickListener {
    final KPTGlideCustomGesturesActivity activity;
    final EditText editText;
    final boolean flag;
    final EditText valueEdit;
    final Spinner spinner;

    public ShortcutSaveListener(KPTGlideCustomGesturesActivity activity, EditText text, boolean z, EditText text1, Spinner spinner) {
        this.activity = activity;
        editText = text;
        flag = z;
        valueEdit = text1;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The key is the decimal code of the first typed character, so "a" gives "97". An empty
        // field saves nothing.
        if (editText.getText().length() == 0) {
            return;
        }
        String key = String.valueOf((int)editText.getText().charAt(0));
        switch(KPTGlideCustomGesturesActivity.getMode(activity)) {
            case 0:
                // When flag is set and a previous gesture exists, its old assignment is removed
                // before the new one is written.
                if(flag && KPTGlideCustomGesturesActivity.getPreviousGesture(activity) != null)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeCharGesture(KPTGlideCustomGesturesActivity.getPreviousGesture(activity));
                KPTGlideCustomGesturesActivity.getGestureStore(activity).setCharGesture(key, KPTGlideCustomGesturesActivity.getSelectedAction(activity), KPTGlideCustomGesturesActivity.getSelectedFlags(activity), flag);
                break;
            case 1:
                if(flag && KPTGlideCustomGesturesActivity.getPreviousGesture(activity) != null)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeStringGesture(KPTGlideCustomGesturesActivity.getPreviousGesture(activity));
                KPTGlideCustomGesturesActivity.getGestureStore(activity).setStringGesture(key, valueEdit.getText().toString(), flag);
                break;
            case 2:
                if(flag && KPTGlideCustomGesturesActivity.getPreviousGesture(activity) != null)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeIndexGesture(KPTGlideCustomGesturesActivity.getPreviousGesture(activity));
                KPTGlideCustomGesturesActivity.getGestureStore(activity).setIndexGesture(key, spinner.getSelectedItemPosition());
                break;
        }
        // Runs for every mode, including values outside 0 to 2, where nothing was assigned.
        KPTGlideCustomGesturesActivity.gestureStore.save(KPTGlideCustomGesturesActivity.getGestureTag(activity));
        Toast.makeText(activity, activity.getString(R.string.UI_STRING_TOAST_1_220), Toast.LENGTH_LONG).show();
    }
}
