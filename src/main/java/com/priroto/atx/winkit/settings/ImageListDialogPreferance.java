/*
 * Builds the theme picker list shown inside the preference dialog. Each row pairs an icon from the
 * theme store with a name and a radio check, and a row click is handed to
 * ThemeModeItemClickListener together with the shared preferences and the built-in entry labels.
 * The stored "theme_mode" string is parsed once per dialog build. The current theme's name is
 * looked up from it, so add-on rows are checked by name while built-in rows are checked by
 * position.
 */
package com.priroto.atx.winkit.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import app.keyboard.ThemeStore;
import app.keyboard.ThemeModeItemClickListener;

import com.priroto.atx.winkit.R;

import java.util.ArrayList;

/**
 * The theme-mode preference: the enabled themes with their icons, the current one checked. Rows 0
 * to 2 are the built-in themes; a later row is an add-on theme, stored by its id in the theme
 * store. The choice is written to "theme_mode", which the keyboard reads.
 */
public class ImageListDialogPreferance extends DialogPreference {

    /**
     * Created once per preference from the construction context; both the dialog builder and
     * getThemeId read from it.
     */
    private final ThemeStore themes;

    public ImageListDialogPreferance(Context context, AttributeSet attrs) {
        super(context, attrs);
        themes = new ThemeStore(context);
    }

    /** The id of the theme with this name. */
    public static int getThemeId(ImageListDialogPreferance preference, String name) {
        // Reaches the private store through the passed preference, so callers outside the class
        // need no field access.
        return preference.themes.lookupThemeId(name);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final String[] entries = getContext().getResources().getStringArray(R.array.theme_options_entries);
        final ArrayList<String> names = themes.getThemeNameList(1);
        final Drawable[] icons = themes.getThemeIconList();
        SharedPreferences prefs = getSharedPreferences();
        // The mode is stored as a string, and a missing key falls back to "1"; a value that is not
        // digits makes parseInt throw NumberFormatException here.
        final int mode = Integer.parseInt(prefs.getString("theme_mode", "1"));
        final String current = themes.getThemeName(mode);
        ListView list = new ListView(getContext());
        // By default the adapter fills the radio text from names, and getView overrides it for
        // built-in rows; icons is indexed by the same position, so it needs at least as many
        // entries as names or getView throws ArrayIndexOutOfBoundsException.
        list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.theme_list_item, R.id.radioButton, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((ImageView) row.findViewById(R.id.theme_select_image)).setImageDrawable(icons[position]);
                CheckedTextView text = (CheckedTextView) row.findViewById(R.id.radioButton);
                // Add-on rows (position 3 and up) are checked when their name equals the current
                // theme's name; built-in rows take their label from entries and are checked when
                // their index equals the mode, e.g. mode 1 checks row 1.
                if (position > 2) {
                    text.setChecked(names.get(position).equals(current));
                } else {
                    text.setText(entries[position]);
                    text.setChecked(position == mode);
                }
                return row;
            }
        });
        list.setOnItemClickListener(new ThemeModeItemClickListener(this, prefs, entries));
        builder.setView(list);
        // Passing null text leaves no positive button, so a choice is made by clicking a row.
        builder.setPositiveButton(null, null);
    }
}
