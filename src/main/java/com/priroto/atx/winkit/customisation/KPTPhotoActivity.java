/*
 * Launches the app the user picks to take or choose the keyboard background for one orientation,
 * then copies the result into app storage. onCreate builds one camera or gallery intent and offers
 * every activity that answers it. The chooser's listener starts the pick through
 * startActivityForResult, whose override sets picking so the dialog's dismissal does not finish
 * the activity. onActivityResult then saves the picture and finishes.
 */
package com.priroto.atx.winkit.customisation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import app.keyboard.DialogOwner;
import app.keyboard.PhotoCancelListener;
import app.keyboard.PhotoChooserListener;

import com.priroto.atx.winkit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Takes the keyboard's photo background for one orientation (the extra "orientation", portrait
 * or landscape) from the camera (the extra "option_selected" = "camera") or from the gallery,
 * through the apps that answer the system's intents. The picture is copied to the app's files and
 * its path saved as kb_cust_bg_portrait or kb_cust_bg_landscape, which the keyboard's theme reads.
 */
public class KPTPhotoActivity extends Activity implements DialogInterface.OnDismissListener {

    /** An app that takes or picks a picture. */
    public static class PhotoSource {
        public Intent intent;
        String label;

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Camera path only: an empty MediaStore row that the capture app writes into. It is null for
     * the gallery, whose pick comes back in the result intent.
     */
    private Uri photoUri;
    private String orientation;
    private boolean picking;

    /**
     * Static accessors let listener classes in another package read and replace the camera output
     * address.
     */
    public static Uri getPhotoUri(KPTPhotoActivity activity) {
        return activity.photoUri;
    }

    public static void setPhotoUri(KPTPhotoActivity activity, Uri uri) {
        activity.photoUri = uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation forms both the file name and the preference key, e.g. landscape gives
        // kb_bg_landscape and kb_cust_bg_landscape.
        orientation = getIntent().getStringExtra("orientation");
        if (orientation == null) {
            orientation = "portrait";
        }
        Intent query;
        if ("camera".equals(getIntent().getStringExtra("option_selected"))) {
            // The empty row is inserted before the query is built so that EXTRA_OUTPUT can name
            // where the camera writes the full picture.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            query = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            query.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            query = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        ArrayList<PhotoSource> sources = new ArrayList<PhotoSource>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(query, 0)) {
            PhotoSource source = new PhotoSource();
            // Each source gets its own copy of the query, extras included, made explicit for one
            // activity.
            source.intent = new Intent(query);
            source.intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            source.label = info.loadLabel(getPackageManager()).toString();
            sources.add(source);
        }
        AlertDialog dialog;
        if (sources.isEmpty()) {
            dialog = new DialogOwner(this).show(R.string.cust_no_photo_app);
            new PhotoCancelListener(this).onCancel(dialog);
        } else {
            dialog = new AlertDialog.Builder(this).setTitle(R.string.cust_photo)
                    .setAdapter(new ArrayAdapter<PhotoSource>(this, android.R.layout.simple_list_item_1, sources),
                            new PhotoChooserListener(this, sources))
                    .setOnCancelListener(new PhotoCancelListener(this)).show();
        }
        dialog.setOnDismissListener(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Set before launching, because choosing a list item also dismisses the dialog, and
        // onDismiss must then keep the activity waiting for the result.
        picking = true;
        super.startActivityForResult(intent, requestCode);
    }

    /** Closed without picking an app. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!picking) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled. On the camera path photoUri wins, since the picture is
        // written there; otherwise the gallery's address comes from the result intent.
        if (requestCode == 2) {
            Uri picture = photoUri != null ? photoUri : (data != null ? data.getData() : null);
            if (resultCode == RESULT_OK && picture != null) {
                savePhoto(picture);
            }
            // The camera row is deleted whether or not the capture worked.
            if (photoUri != null) {
                getContentResolver().delete(photoUri, null, null);
            }
            finish();
        }
    }

    private void savePhoto(Uri picture) {
        File file = new File(getFilesDir(), "kb_bg_" + orientation);
        try {
            InputStream in = getContentResolver().openInputStream(picture);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // A failed copy leaves the preference as it was, so the keyboard keeps its previous
            // background path.
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("kb_cust_bg_" + orientation, file.getPath()).commit();
    }
}
