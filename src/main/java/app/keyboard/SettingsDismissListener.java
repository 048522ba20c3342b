/*
 * Dismisses the dialog on any button click. Unlike the cancel listener, it leaves the settings
 * activity open, and its stored settings reference is never read.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;

public final class SettingsDismissListener implements DialogInterface.OnClickListener {

    final KPTAdaptxtIMESettings settings;

    public SettingsDismissListener(KPTAdaptxtIMESettings settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
