/*
 * Checks the upgrade path through the licence screen. With an upgrade flag stored, the settings
 * screen opens the EULA activity. Accepting its dialog stores the acceptance and the
 * wizard-finished flag, clears the upgrade flag and returns to settings, all in the default
 * preferences the test reads.
 */
package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;
import com.priroto.atx.winkit.util.KPTConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KPTEulaDilaogTest {

    @Test
    public void acceptAfterUpgradeSetsTheKeysTheWizardReads() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the flag is stored before the settings activity reads it
        // during setup.
        sp.edit().putBoolean("base_upgrading", true).commit();
        KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        assertEquals(KPTEulaDilaog.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        KPTEulaDilaog eula = Robolectric.buildActivity(KPTEulaDilaog.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what is queued on the main looper, so any work the click posts is done before the
        // checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("eula.accepted", false));
        assertTrue(sp.getBoolean(KPTConstants.IS_SETUP_WIZARD_FINISHED, false));
        // The default is true, so this passes only when the key holds false; a removed key would
        // fail it.
        assertFalse(sp.getBoolean("base_upgrading", true));
        assertEquals(KPTAdaptxtIMESettings.class.getName(),
                Shadows.shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
    }
}
