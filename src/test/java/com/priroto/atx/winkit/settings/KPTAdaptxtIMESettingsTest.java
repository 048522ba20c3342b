/*
 * Checks that the main settings screen shows fourteen entries and that clicking an entry by
 * position launches its screen. Each launch is read back as the next started activity.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceScreen;

import com.priroto.atx.winkit.KPTAdaptxtActivityKBCustomization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class KPTAdaptxtIMESettingsTest {

    @Test
    public void listsItsEntriesAndAnEntryOpensItsScreen() {
        KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
        PreferenceScreen root = settings.getPreferenceScreen();
        assertEquals(14, root.getPreferenceCount());

        // Position 1 is expected to open glide settings and position 5 keyboard customization, so
        // reordering the preferences changes these positions. Each getNextStartedActivity call
        // consumes its intent, so the second check sees only the second launch.
        root.onItemClick(settings.getListView(), null, 1, 0);
        assertEquals(KPTGlideSettings.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        root.onItemClick(settings.getListView(), null, 5, 0);
        assertEquals(KPTAdaptxtActivityKBCustomization.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
