/*
 * Tests the glide settings screen. Its glide switch is disabled while the core service is unbound,
 * and enabled once the service is bound and the screen resumes. Its feedback entry builds a mail
 * chooser whose text names the device model and a dictionary line. The first test writes a version
 * entry first, and the second uses a licensed engine.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.keyboard.CoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class KPTGlideSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void glideIsDisabledWhileCoreIsDownAndEnabledBehindLicenceCheck() {
        // The version entry that the profile install writes.
        context.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit().putString("engus", "4.0").commit();
        ActivityController<KPTGlideSettings> controller = Robolectric.buildActivity(KPTGlideSettings.class).setup();
        assertFalse(controller.get().findPreference("glide").isEnabled());

        CoreTestSupport.bindCoreService(context);
        // The screen is paused and resumed after binding so the enabled state is checked again
        // with the core up.
        controller.pause().resume();
        assertTrue(controller.get().findPreference("glide").isEnabled());
    }

    @Test
    public void feedbackMailCarriesDeviceAndDictionaryLines() {
        CoreTestSupport.licensedEngine(context);
        KPTGlideSettings settings = Robolectric.buildActivity(KPTGlideSettings.class).setup().get();
        Preference feedback = settings.findPreference("glide_feedback");
        // The listener is called directly rather than through a click. The chooser carries the
        // mail intent as its EXTRA_INTENT.
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent chooser = Shadows.shadowOf(settings).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(Build.MODEL));
        // The dictionary line from the licensed engine is expected as English-1.0 followed by a
        // newline.
        assertTrue(text.contains("English-1.0\n"));
    }
}
