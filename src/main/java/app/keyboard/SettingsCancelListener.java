/*
 * Finishes the KPTAdaptxtIMESettings activity whenever the dialog it is attached to is cancelled,
 * so cancelling the dialog also closes that screen.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;

public final class SettingsCancelListener implements DialogInterface.OnCancelListener {

    final KPTAdaptxtIMESettings settings;

    public SettingsCancelListener(KPTAdaptxtIMESettings settings) {
        this.settings = settings;
    }

    public void onCancel(DialogInterface dialog) {
        settings.finish();
    }
}
