/*
 * Opens the keyboard customization screen for base 1 and drives its dialogs through real views.
 * The colour editor's saturation-value square is touched and saved, and a keyboard started
 * afterwards must show that colour. The font-size slider must snap to its steps and save the step
 * index, and its reset must bring back the middle step.
 */
package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KPTAdaptxtActivityKBCustomizationTest {

    private KPTAdaptxtActivityKBCustomization open() {
        Intent intent = new Intent().putExtra("base_id", 1);
        // setup runs create, start and resume, so the screen's views exist for findViewById.
        return Robolectric.buildActivity(KPTAdaptxtActivityKBCustomization.class, intent).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void colourPickedInTheEditorBecomesTheKeyColour() {
        KPTAdaptxtActivityKBCustomization screen = open();
        screen.findViewById(R.id.cust_colors).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = dialog.findViewById(R.id.sat_val);
        // The square is measured to 200 by 100 pixels, so touch coordinates map onto known points
        // of its width and height.
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Hue 0 (red), full saturation at the right edge, full brightness at the top.
        touch(square, MotionEvent.ACTION_DOWN, 200, 0);
        touch(square, MotionEvent.ACTION_UP, 200, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the positive button finish before the
        // keyboard starts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        KPTAdaptxtIME ime = KeyboardTestSupport.start();
        // The started keyboard reads the saved colour: theme type is -1 and colour slot 3 holds
        // the picked red.
        assertEquals(-1, ime.keyboardView.theme.getThemeType());
        assertEquals(Color.RED, ime.keyboardView.theme.colors[3]);
    }

    @Test
    public void levelSliderSnapsToItsStepsAndResetRestoresIt() {
        KPTAdaptxtActivityKBCustomization screen = open();
        screen.findViewById(R.id.cust_font_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.level_bar);
        bar.setProgress(80);
        // Progress snaps to the nearest of 0, 50 and 100: 80 goes to 100, 30 goes to 50, and 10
        // goes to 0.
        assertEquals(100, bar.getProgress());
        bar.setProgress(30);
        assertEquals(50, bar.getProgress());
        bar.setProgress(10);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The saved value is the step index, 0 for progress 0; the default of 1 makes a missing
        // key fail.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(screen).getInt("kb_cust_font_size", 1));

        screen.findViewById(R.id.cust_font_size).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        bar = (SeekBar) dialog.findViewById(R.id.level_bar);
        // Reopening the dialog shows the saved step as progress 0.
        assertEquals(0, bar.getProgress());
        dialog.findViewById(R.id.level_reset).performClick();
        assertEquals(50, bar.getProgress());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Reset gives progress 50, which is saved as step 1; the default here is 0, so only a real
        // write passes.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("kb_cust_font_size", 0));
    }
}
