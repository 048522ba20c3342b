package com.priroto.atx.winkit.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.KPTEulaDilaog;
import com.priroto.atx.winkit.R;

import app.keyboard.SettingsCancelListener;
import app.keyboard.SettingsDismissListener;

/**
 * The keyboard's main settings screen. Its entries open the other settings screens. After a base
 * upgrade the licence is accepted again first; while the core is in maintenance a notice is shown.
 */
public class KPTAdaptxtIMESettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("base_upgrading", false)) {
            // Accepting reopens this screen.
            finish();
            startActivity(new Intent(this, KPTEulaDilaog.class));
        } else if (sp.getBoolean("maintanence_mode", false)) {
            new AlertDialog.Builder(this).setMessage(R.string.settings_maintenance)
                    .setPositiveButton(R.string.alert_dialog_ok, new SettingsDismissListener(this))
                    .setOnCancelListener(new SettingsCancelListener(this)).show();
        }
    }
}
