/*
 * Saves the chosen theme from an image-list dialog preference. On a row click it writes a
 * theme_mode string to shared preferences, closes the dialog and sets the preference summary. Rows
 * 0 to 2 store their position and use entries[position] as the summary. Later rows store a theme
 * id looked up from the row's text and use that text.
 */
package app.keyboard;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.ImageListDialogPreferance;

public final class ThemeModeItemClickListener implements AdapterView.OnItemClickListener {
    final ImageListDialogPreferance preference;
    final SharedPreferences preferences;
    final String[] entries;

    public ThemeModeItemClickListener(ImageListDialogPreferance preference, SharedPreferences preferences, String[] entries) {
        this.preference = preference;
        this.preferences = preferences;
        this.entries = entries;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // For rows past index 2, the value comes from the row's displayed text via getThemeId,
        // so it need not equal the position.
        if(position > 2) {
            CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.radioButton);
            String entry = checkedTextView.getText().toString();
            int value = ImageListDialogPreferance.getThemeId(preference, entry);
            SharedPreferences.Editor editor = preferences.edit();
            // The id is stored as a decimal string, so id 7 becomes "7". commit writes
            // synchronously before the dialog closes.
            editor.putString("theme_mode", "" + value);
            editor.commit();
            preference.getDialog().dismiss();
            preference.setSummary(entry);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            // The first row saves "0". Rows up to 2 index entries, so it needs at least three
            // items.
            editor.putString("theme_mode", "" + position);
            editor.commit();
            preference.getDialog().dismiss();
            preference.setSummary(entries[position]);
        }
    }
}
