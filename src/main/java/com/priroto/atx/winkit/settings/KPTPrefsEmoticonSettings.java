/*
 * Shows the emoticon preference screen inflated from its XML resource. Apart from that, onResume
 * only calls the superclass.
 */
package com.priroto.atx.winkit.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.priroto.atx.winkit.R;

public class KPTPrefsEmoticonSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs_emoticon);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
