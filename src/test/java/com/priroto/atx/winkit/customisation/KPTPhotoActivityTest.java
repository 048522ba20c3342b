/*
 * Checks the photo screen's gallery path end to end. A fake gallery app is registered for the
 * image pick intent, and the screen's chooser dialog sends the pick to it. A saved picture is then
 * fed back as the pick's result, and the keyboard started afterwards must show that picture as its
 * background.
 */
package com.priroto.atx.winkit.customisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.KeyboardTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KPTPhotoActivityTest {

    @Test
    public void pictureFromTheGalleryBecomesTheKeyboardBackground() throws Exception {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        gallery.nonLocalizedLabel = "Gallery";
        // Without a resolver entry for this exact pick intent, the chooser has no gallery row to
        // click and the started intent has no component to check.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        Intent start = new Intent().putExtra("option_selected", "gallery").putExtra("orientation", "portrait");
        KPTPhotoActivity activity = Robolectric.buildActivity(KPTPhotoActivity.class, start).setup().get();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(chooser).clickOnItem(0);
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.example.gallery.Pick", asked.getComponent().getClassName());

        File picture = File.createTempFile("picture", ".png");
        // The width of 7 written here is the value the final assertion reads back from the
        // keyboard background, so it ties the background to this file.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Idling runs the work the result handler posted to the main thread, before the test
        // checks that the screen is finishing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        KPTAdaptxtIME ime = KeyboardTestSupport.start();
        assertEquals(7, ((BitmapDrawable) ime.keyboardView.getBackground()).getBitmap().getWidth());
    }
}
