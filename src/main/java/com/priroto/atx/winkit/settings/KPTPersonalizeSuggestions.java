/*
 * Shows a preference screen inflated from an XML resource and, on every resume, enables or
 * disables three of its entries from flags in the default shared preferences and from whether any
 * version information exists. onCreate looks up four preferences by key and gives the settings
 * entry a click listener. onResume reads the flags and calls countVersionInfo, which counts keys
 * in a private preferences file and opens the compatibility database only when that file is empty.
 * The settings entry is never enabled or disabled here.
 */
package com.priroto.atx.winkit.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.R;

import java.util.Map;

import app.keyboard.AtrSettingsClickListener;
import app.keyboard.CompatibilityDatabase;

public class KPTPersonalizeSuggestions extends PreferenceActivity {
    private CheckBoxPreference atrFeaturePreference;
    /** opens the screen to modify or add new entries for atr */
    private Preference atrSettingsPreference;
    private Preference learnPreference;
    private Preference myDictionaryPreference;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_personalsuggg);

        // These lookups must come after addPreferencesFromResource, because findPreference
        // searches only the inflated hierarchy. A key missing from the XML yields null, and the
        // calls below would then throw.
        this.atrFeaturePreference = (CheckBoxPreference)findPreference("atr_feature");
        this.atrSettingsPreference = findPreference("atr_settings");
        this.learnPreference = findPreference("Learn");
        this.myDictionaryPreference = findPreference("my_dictionary");

        atrSettingsPreference.setOnPreferenceClickListener(new AtrSettingsClickListener(this));

        atrFeaturePreference.isChecked();

    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Each flag reads false when absent. On a fresh install with no flags stored,
        // core_initialized is false, so the three entries start disabled.
        boolean maintanenceMode = sp.getBoolean("maintanence_mode", false);
        boolean isNativeCoreInitialized = sp.getBoolean("core_initialized", false);
        boolean isPackageInstalled = sp.getBoolean("package_install", false);
        boolean isPackageUninstalled = sp.getBoolean("package_uninstall", false);
        int versionInfoSize = this.countVersionInfo();
        // Any single condition disables all three entries. For example, with core initialized, no
        // other flag set and countVersionInfo returning 0, the entries stay disabled.
        if(!isNativeCoreInitialized || maintanenceMode || isPackageInstalled || isPackageUninstalled || versionInfoSize <= 0){
            this.atrFeaturePreference.setEnabled(false);
            this.learnPreference.setEnabled(false);
            this.myDictionaryPreference.setEnabled(false);
        }else{
            this.atrFeaturePreference.setEnabled(true);
            this.myDictionaryPreference.setEnabled(true);
            this.learnPreference.setEnabled(true);
        }
    }

    /** Number of version entries, read from the database when the preferences hold none. */
    private int countVersionInfo(){
        SharedPreferences versionInfo = this.getSharedPreferences("versionInfo", MODE_PRIVATE);
        Map<String,?> entries = versionInfo.getAll();
        // Counts the stored keys whatever their value types are.
        int count = entries.size();

        // The database is opened, counted and closed only when the preferences file holds no keys.
        // A nonzero file count is returned without touching the database.
        if(count == 0){
            CompatibilityDatabase compatibilityDB = new CompatibilityDatabase(this);
            compatibilityDB.open();
            count = compatibilityDB.count();
            compatibilityDB.close();
        }
        return count;
    }
}
