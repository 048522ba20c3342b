package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KPTPrefsRecommendTest {

    @Test
    public void rateWithNoStoreInstalledShowsToast() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("core_initialized", true).commit();
        KPTPrefsRecommend recommend = Robolectric.buildActivity(KPTPrefsRecommend.class).setup().get();
        Preference rate = recommend.findPreference("write_feedback");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateWithStoreUninstalledKeepingItsDataShowsToast() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("core_initialized", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.android.vending");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        KPTPrefsRecommend recommend = Robolectric.buildActivity(KPTPrefsRecommend.class).setup().get();
        Preference rate = recommend.findPreference("write_feedback");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
    }
}
