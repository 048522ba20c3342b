/*
 * Dialog click listener whose onClick does nothing for any button index; the
 * KPTSocialAccountSettings reference passed to the constructor is stored but not read here.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.settings.KPTSocialAccountSettings;

/**
 * Click listener that does nothing.
 */
public final class SettingsNoOpClickListener implements DialogInterface.OnClickListener {

    final KPTSocialAccountSettings settings;

    public SettingsNoOpClickListener(KPTSocialAccountSettings settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
