package com.priroto.atx.winkit.settings;

import android.preference.PreferenceActivity;

/**
 * The keyboard's main settings screen.
 */
public class KPTAdaptxtIMESettings extends PreferenceActivity {
}
