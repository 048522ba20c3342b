/*
 * Handles the choice in the auto-update dialog: index 0 selects the weekly interval and any other
 * index the monthly one. It schedules the settings screen's PendingIntent to repeat at that
 * interval, stores that intent, writes the matching label into the subtitle of the second row of
 * the settings list, and dismisses the dialog.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.widget.TextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTSocialAccountSettings;
import com.priroto.atx.winkit.util.AccountType;

public final class AutoUpdateChoiceListener implements
        DialogInterface.OnClickListener {

    final KPTSocialAccountSettings settings;

    public AutoUpdateChoiceListener(KPTSocialAccountSettings settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
        int duration = 0;
        String autoUpdateDurationLabel = null;
        // Labels 0 and 1 from getDurationLabels must line up with the weekly and monthly durations
        // picked here.
        if (which == 0) {
            duration = AccountType.AutoUpdateDuration.eWEEKLY.time;
            autoUpdateDurationLabel = KPTSocialAccountSettings.getDurationLabels(settings)[0];
        } else {
            duration = AccountType.AutoUpdateDuration.eMONTHLY.time;
            autoUpdateDurationLabel = KPTSocialAccountSettings.getDurationLabels(settings)[1];
        }
        KPTSocialAccountSettings.getAlarmScheduler(settings)
                .scheduleRepeating(KPTSocialAccountSettings.getPendingIntent(settings),
                duration);
        // The same PendingIntent that was just scheduled is stored, so the saved intent matches
        // the alarm.
        KPTSocialAccountSettings.storeAutoUpdateIntent(settings, KPTSocialAccountSettings
                .getPendingIntent(settings));
        ((TextView) KPTSocialAccountSettings.getSettingsList(settings).getChildAt(1)
                .findViewById(R.id.account_settings_subTxt))
                .setText(autoUpdateDurationLabel);
        dialog.dismiss();
    }
}
