/*
 * When the dialog is cancelled and the activity has a stored photo URI, deletes that content
 * through the activity's ContentResolver and clears the URI. With no stored URI, nothing happens.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.customisation.KPTPhotoActivity;

public final class PhotoCancelListener
        implements DialogInterface.OnCancelListener {

    final KPTPhotoActivity activity;

    public PhotoCancelListener(KPTPhotoActivity activity) {
        this.activity = activity;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (KPTPhotoActivity.getPhotoUri(activity) != null)
        {
            activity.getContentResolver().delete(
                    KPTPhotoActivity.getPhotoUri(activity),
                    null,
                    null);
            // Clearing the URI after the delete means a second cancel finds null and makes no
            // further delete call.
            KPTPhotoActivity.setPhotoUri(activity, null);
        }
    }
}
