/*
 * Builds and shows the customisation dialogs and keeps what they change in default
 * SharedPreferences. Slider and level listeners write level, heightValue and transparencyValue,
 * and applyValue pushes those values to the ThemePreview while the dialog is open. The shared
 * ConfirmDismissListener then calls onDialogConfirmed, which saves only the values that are not -1
 * and resets them. The photo dialog is rebuilt on each orientation change so its title, camera
 * listener and gallery intent all carry the current orientation.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.customisation.KPTPhotoActivity;

import java.util.ArrayList;

/**
 * The customisation screen's dialogs: the photo background (camera or gallery, portrait or
 * landscape), the three-step key text size with reset, the key height and the key transparency
 * sliders, and the theme's name. The preview shows each value as it changes; confirm saves it.
 */
public class DialogHost implements View.OnClickListener {

    final Context context;
    final ThemePreview preview;
    LevelSeekBar controller;
    final ArrayList<Integer> previousLevels = new ArrayList<Integer>();
    final ArrayList<Integer> history = new ArrayList<Integer>();
    int seekProgress;
    /**
     * -1 means "not changed in the open dialog"; onDialogConfirmed saves only the values that
     * differ from it, and each dialog resets them when it opens.
     */
    int level = -1;
    int heightValue = -1;
    int transparencyValue = -1;
    boolean tracking;
    boolean textEntered;

    private final SharedPreferences prefs;
    private boolean changed;
    private boolean levelChanged;
    private boolean modified;
    /**
     * Starts as "portrait". It is used as the photo dialog's title and passed to the camera
     * listener and the gallery intent.
     */
    private String orientation = "portrait";
    /**
     * Holds the last photo dialog shown. onClick and setOrientation dismiss it, so both need
     * showPhotoDialog to have run first.
     */
    private AlertDialog photoDialog;
    private TextView valueText;
    private EditText nameEdit;

    public DialogHost(Context context, ThemePreview preview) {
        this.context = context;
        this.preview = preview;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        preview.setText(prefs.getString("kb_cust_theme_name", ""));
        // State 1 only when a theme name has been saved before, even if the saved name is empty.
        preview.setState(prefs.contains("kb_cust_theme_name") ? 1 : 0);
    }

    /** The photo background for the orientation chosen, from the camera or the gallery. */
    public void showPhotoDialog() {
        View view = View.inflate(context, R.layout.cust_photo_dialog, null);
        photoDialog = new AlertDialog.Builder(context).setTitle(orientation).setView(view).create();
        view.findViewById(R.id.photo_camera).setOnClickListener(new CameraLaunchClickListener(this, photoDialog, orientation));
        view.findViewById(R.id.photo_gallery).setOnClickListener(this);
        view.findViewById(R.id.photo_landscape).setOnClickListener(new OrientationClickListener(this));
        view.findViewById(R.id.photo_cancel).setOnClickListener(new DismissDialogListener(this, photoDialog));
        photoDialog.show();
    }

    /** The gallery button. */
    @Override
    public void onClick(View v) {
        photoDialog.dismiss();
        Intent intent = new Intent(context, KPTPhotoActivity.class);
        intent.putExtra("option_selected", "gallery");
        intent.putExtra("orientation", orientation);
        context.startActivity(intent);
    }

    /**
     * Dismisses the dialog and builds a new one, so the title and the camera listener pick up the
     * new orientation.
     */
    void setOrientation(String orientation) {
        this.orientation = orientation;
        photoDialog.dismiss();
        showPhotoDialog();
    }

    /** The key text size: three steps, with reset. */
    public void showLevelDialog() {
        View view = View.inflate(context, R.layout.cust_level_dialog, null);
        controller = (LevelSeekBar) view.findViewById(R.id.level_bar);
        controller.preview = preview;
        int saved = prefs.getInt("kb_cust_font_size", 1);
        // Cleared so that confirming without moving the bar saves nothing.
        level = -1;
        // Saved steps map onto the bar in units of 50: the default 1 gives progress 50, and 2
        // gives 100.
        controller.setProgress(saved * 50);
        controller.setOnSeekBarChangeListener(new SnapSeekBarListener(this, saved));
        view.findViewById(R.id.level_reset).setOnClickListener(new ResetClickListener(this));
        new AlertDialog.Builder(context).setTitle(R.string.cust_font_size).setView(view)
                .setPositiveButton(R.string.cust_ok, new ConfirmDismissListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new NoOpClickListener(this)).show();
    }

    /** The key height, in pixels from min. */
    public void showHeightDialog() {
        int min = context.getResources().getDimensionPixelSize(R.dimen.cust_key_height_min);
        // The bar measures pixels above min and spans 2 * min. For example, with min 40 and a
        // preview value of 60, progress starts at 20 of 80, covering heights from 40 to 120.
        SeekBar bar = showSeekDialog(R.string.cust_key_height, preview.getPreviewValue() - min, 2 * min);
        bar.setOnSeekBarChangeListener(new SeekBarProgressListener(this, min));
    }

    /** The keys' opacity, 0 to 255. */
    public void showTransparencyDialog() {
        // A missing preference starts the bar at 255, its maximum.
        SeekBar bar = showSeekDialog(R.string.cust_transparency, prefs.getInt("kb_cust_transparency", 255), 255);
        bar.setOnSeekBarChangeListener(new SeekBarTouchListener(this, 0));
    }

    private SeekBar showSeekDialog(int title, int progress, int max) {
        View view = View.inflate(context, R.layout.cust_seek_dialog, null);
        valueText = (TextView) view.findViewById(R.id.seek_value);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seek_bar);
        bar.setMax(max);
        bar.setProgress(progress);
        // Both values are reset because this helper serves the height and transparency dialogs
        // alike; only the one the listener sets is saved on confirm.
        heightValue = -1;
        transparencyValue = -1;
        tracking = true;
        new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton(R.string.cust_ok, new ConfirmDismissListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new CancelButtonListener(this)).show();
        return bar;
    }

    /** The theme's name: letters and spaces, typed or one of the presets. */
    public void showNameDialog() {
        View view = View.inflate(context, R.layout.cust_name_dialog, null);
        nameEdit = (EditText) view.findViewById(R.id.name_edit);
        nameEdit.setFilters(new InputFilter[] { new LetterOrSpaceInputFilter(this) });
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.cust_theme_name).setView(view)
                .setPositiveButton(R.string.cust_ok, new ConfirmDismissListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new CancelButtonListener(this)).create();
        // Only the first two presets are used, so the array must hold at least two entries.
        String[] presets = context.getResources().getStringArray(R.array.cust_theme_names);
        TextView first = (TextView) view.findViewById(R.id.name_preset_1);
        TextView second = (TextView) view.findViewById(R.id.name_preset_2);
        first.setText(presets[0]);
        second.setText(presets[1]);
        first.setOnClickListener(new TextSubmitClickListener(this, presets[0], dialog));
        second.setOnClickListener(new TextSubmitClickListener(this, presets[1], dialog));
        dialog.show();
        // AlertDialog creates its buttons only when shown, so the positive button is fetched and
        // disabled after show(). The watcher added next turns it back on as text is typed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        nameEdit.addTextChangedListener(new ButtonEnablingWatcher(this, nameEdit, dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
    }

    /** Saves what the dialog changed. */
    void onDialogConfirmed() {
        SharedPreferences.Editor e = prefs.edit();
        if (level != -1) {
            e.putInt("kb_cust_font_size", level);
        }
        if (heightValue != -1) {
            e.putInt("cust_height_base_val", heightValue);
        }
        if (transparencyValue != -1) {
            e.putInt("kb_cust_transparency", transparencyValue);
        }
        // commit() writes synchronously, so the saved values are in place before the name step and
        // the reset below.
        e.commit();
        // The name is applied only from a name dialog with text typed; other dialogs leave
        // nameEdit null.
        if (nameEdit != null && nameEdit.getText().length() > 0) {
            preview.setText(nameEdit.getText().toString());
            preview.setState(1);
            applyText();
        }
        // All state is cleared so the next dialog starts with nothing pending.
        nameEdit = null;
        level = -1;
        heightValue = -1;
        transparencyValue = -1;
    }

    /** Saves the name the preview shows. */
    void applyText() {
        // Saves whatever text the preview holds, which onDialogConfirmed has just set from the
        // edit field.
        prefs.edit().putString("kb_cust_theme_name", preview.getText()).commit();
        nameEdit = null;
    }

    /** Shows the sliders' values on the preview. */
    void applyValue(boolean changed) {
        this.changed = changed;
        if (heightValue != -1) {
            preview.setPreviewValue(heightValue);
        }
        if (transparencyValue != -1) {
            preview.setKeyAlpha(transparencyValue);
        }
    }

    void refreshDisplay(boolean show) {
        // Shows the height when it is set and otherwise the transparency value; passing false
        // blanks the label.
        valueText.setText(show ? "" + (heightValue != -1 ? heightValue : transparencyValue) : "");
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }

    void setLevelChanged(boolean changed) {
        levelChanged = changed;
    }

    void setProgressChanged(boolean changed) {
        // Acts on the level bar, so it needs showLevelDialog to have set controller first.
        controller.setActive(changed);
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }
}
