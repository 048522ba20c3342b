/*
 * Shows the name and icon of the current theme, whose id is the theme_mode preference parsed as an
 * int, looked up in ThemeStore. onCreate opens the store, registers for preference changes and
 * draws once. A later change to theme_mode sends message 0 to ThemeDetailsHandler. onDestroy
 * unregisters and then closes the store.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import app.keyboard.ThemeStore;
import app.keyboard.ThemeDetailsHandler;
import app.keyboard.ThemeRecord;

/**
 * Shows the keyboard's current theme (setting theme_mode, a row of the theme table): its name and
 * icon, again whenever the theme changes.
 */
public class ThemeDetailsActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final Handler themeHandler = new ThemeDetailsHandler(this);
    private ThemeStore dataStore;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_details);
        dataStore = new ThemeStore(getApplicationContext());
        // The store stays open for the activity's life, because onThemeUpdated queries it on every
        // redraw.
        dataStore.open();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        onThemeUpdated();
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        dataStore.close();
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other preference keys are ignored.
        if ("theme_mode".equals(key)) {
            themeHandler.sendEmptyMessage(0);
        }
    }

    public void onThemeUpdated() {
        // The id is stored as a string. A missing key gives theme id 1, and a non-numeric value
        // makes parseInt throw NumberFormatException.
        int themeId = Integer.parseInt(prefs.getString("theme_mode", "1"));
        // Built-in themes have a name and no icon; add-on themes have both.
        byte[] icon = null;
        // The loop never breaks, so if ids repeat, the last matching theme's icon wins. No match
        // leaves icon null, and the image is then cleared.
        for (ThemeRecord theme : dataStore.getThemes()) {
            if (theme.themeId == themeId) {
                icon = theme.icon;
            }
        }
        ((TextView) findViewById(R.id.theme_details_name)).setText(dataStore.getThemeName(themeId));
        ((ImageView) findViewById(R.id.theme_details_icon)).setImageBitmap(icon == null ? null
                : BitmapFactory.decodeByteArray(icon, 0, icon.length));
    }
}
