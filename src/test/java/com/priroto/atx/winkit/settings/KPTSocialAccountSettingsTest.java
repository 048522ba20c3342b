/*
 * Robolectric test that picking the second auto-update option for account 1 stores it, schedules a
 * repeating alarm and shows it in the settings row. It opens KPTSocialAccountSettings with
 * account_id 1, clicks the second row of its settings list, picks item 1 in the dialog's list,
 * then checks AccountStore, the shadow AlarmManager and the row's subtitle.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.keyboard.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class KPTSocialAccountSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesMonthlyAutoUpdateAndSchedulesIt() {
        KPTSocialAccountSettings settings = Robolectric.buildActivity(KPTSocialAccountSettings.class,
                new Intent(app, KPTSocialAccountSettings.class).putExtra("account_id", 1)).setup().get();

        KPTSocialAccountSettings.getSettingsList(settings).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second item, which the assertions tie to 30 days, the label "Monthly"
        // and the stored int 30.
        dialog.getListView().performItemClick(null, 1, 1);

        AccountStore store = new AccountStore(app);
        assertTrue(store.getBoolean(1));
        assertEquals(30, store.getInt(1));
        // INTERVAL_DAY is a long, so 30 days, 86,400,000 × 30 = 2,592,000,000 ms, stays exact
        // although it is larger than an int can hold.
        assertEquals(AlarmManager.INTERVAL_DAY * 30, Shadows.shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().getIntervalMs());
        assertEquals("Monthly", ((TextView) KPTSocialAccountSettings.getSettingsList(settings).getChildAt(1)
                .findViewById(R.id.account_settings_subTxt)).getText().toString());
    }
}
