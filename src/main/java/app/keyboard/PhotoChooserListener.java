/*
 * Dialog item handler that uses the clicked position as an index into the photo source list. It
 * starts that source's intent for a result with request code 2.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.customisation.KPTPhotoActivity;

import java.util.ArrayList;

public final class PhotoChooserListener implements DialogInterface.OnClickListener {
    final KPTPhotoActivity activity;
    final ArrayList items;

    public PhotoChooserListener(KPTPhotoActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // which must index into items, and that element must be a PhotoSource or the cast fails.
        this.activity.startActivityForResult(((KPTPhotoActivity.PhotoSource)this.items.get(which)).intent, 2);
    }
}
