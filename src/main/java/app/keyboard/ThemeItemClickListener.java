/*
 * Item click handler for the theme dialog: it closes the dialog, works out which theme the clicked
 * row stands for, applies it only when it differs from the theme index given at construction, and
 * refreshes the list.
 */
package app.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.priroto.atx.winkit.R;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final QuickSettings.ThemeDialog dialog;
    final int initialIndex;
    final QuickSettings.ThemeListAdapter adapter;

    ThemeItemClickListener(QuickSettings.ThemeDialog dialog, int initialIndex, QuickSettings.ThemeListAdapter adapter) {
        this.dialog = dialog;
        this.initialIndex = initialIndex;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        dialog.dismiss();
        // Rows 0 to 2 are used directly as theme ids; later rows are resolved by their
        // radio-button text through getThemeId. For example, clicking row 1 with initialIndex 1
        // applies nothing, while row 1 with initialIndex 0 applies theme 1.
        if (position > 2) {
            String themeName = ((CheckedTextView) v.findViewById(R.id.radioButton)).getText().toString();
            int themeId = this.dialog.quickSettings.getThemeId(themeName);
            if (this.initialIndex != themeId) {
                this.dialog.quickSettings.applyTheme(themeId);
            }
        } else if (position != this.initialIndex) {
            this.dialog.quickSettings.applyTheme(position);
        }
        // Runs on every click, even when no theme was applied, so the rows are redrawn.
        this.adapter.notifyDataSetChanged();
    }
}
