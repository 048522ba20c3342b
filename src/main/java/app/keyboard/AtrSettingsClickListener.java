/*
 * Preference click handler that starts the auto-text shortcut list screen from the settings
 * activity it was built with.
 */
package app.keyboard;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.atx.winkit.settings.KPTATRListview;
import com.priroto.atx.winkit.settings.KPTPersonalizeSuggestions;

/**
 * Opens the list of auto-text shortcuts.
 */
public final class AtrSettingsClickListener implements Preference.OnPreferenceClickListener {
    final KPTPersonalizeSuggestions settings;

    public AtrSettingsClickListener(KPTPersonalizeSuggestions settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.startActivity(new Intent(settings, KPTATRListview.class));
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
