/*
 * Starts the setup wizard with another keyboard as the default input method and checks that its
 * first step shows the licence text. It then checks that the right button of the three-button bar
 * moves to the fourth header and message, in the same title and content views.
 */
package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KPTSetupWizardTest {

    @Test
    public void showsTheLicenceThenNextMovesToEnableStep() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        KPTSetupWizard wizard = Robolectric.buildActivity(KPTSetupWizard.class).setup().get();
        TextView content = (TextView) wizard.findViewById(R.id.step_content);
        assertTrue(content.getText().toString().startsWith("END-USER LICENCE AGREEMENT"));

        // The lookup goes through three_buttom_layout, so the right button of that bar is the one
        // clicked.
        wizard.findViewById(R.id.three_buttom_layout).findViewById(R.id.button_right).performClick();

        assertEquals(wizard.getString(R.string.UI_STRING_SETUPWIZARD_HEADER_4),
                ((TextView) wizard.findViewById(R.id.step_title)).getText().toString());
        assertEquals(wizard.getString(R.string.UI_STRING_SETUPWIZARD_MESSAGE_4), content.getText().toString());
    }
}
