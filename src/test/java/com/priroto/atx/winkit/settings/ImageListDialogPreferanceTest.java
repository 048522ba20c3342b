/*
 * Checks that a theme picked in the image-list preference dialog updates the preference summary
 * and is the theme the keyboard starts with. The preference is placed alone on a fresh screen of
 * the settings activity, so clicking position 0 opens its dialog. The dialog's list is then found
 * by walking its view tree.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.KeyboardTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageListDialogPreferanceTest {

    /**
     * Searches the view tree depth first and returns the first ListView it finds, counting the
     * view itself. It returns null when the tree holds none, for example when given a plain leaf
     * view.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenThemeModeIsWhatTheKeyboardUses() {
        PreferenceActivity settings = Robolectric.setupActivity(KPTAdaptxtIMESettings.class);
        PreferenceScreen screen = settings.getPreferenceManager().createPreferenceScreen(settings);
        // The preference is built in code with null attributes, so its key is set by hand before
        // it is added to the screen.
        ImageListDialogPreferance preference = new ImageListDialogPreferance(settings, null);
        preference.setKey("theme_mode");
        screen.addPreference(preference);
        settings.setPreferenceScreen(screen);

        // The preference is the only entry on the screen, so a click on position 0 opens its
        // dialog.
        screen.onItemClick(null, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView themes = findList(dialog.getWindow().getDecorView());
        // A row view is built from the adapter to pass as the clicked view. Position 0 is the
        // first theme, which the summary shows as Classic and the keyboard reports as theme type
        // 0.
        themes.performItemClick(themes.getAdapter().getView(0, null, themes), 0, 0);

        assertEquals("Classic", preference.getSummary());
        KPTAdaptxtIME ime = KeyboardTestSupport.start();
        assertEquals(0, ime.keyboardView.theme.getThemeType());
    }
}
