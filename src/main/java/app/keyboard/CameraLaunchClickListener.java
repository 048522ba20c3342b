/*
 * Click handler that closes its dialog and then opens KPTPhotoActivity in camera mode, passing on
 * the orientation string it was built with.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.priroto.atx.winkit.customisation.KPTPhotoActivity;

final class CameraLaunchClickListener implements View.OnClickListener {
    final DialogHost host;
    final String orientation;
    final AlertDialog dialog;

    CameraLaunchClickListener(final DialogHost host, final AlertDialog dialog, final String orientation) {
        this.host = host;
        this.dialog = dialog;
        this.orientation = orientation;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        final Intent intent = new Intent(this.host.context, KPTPhotoActivity.class);
        intent.putExtra("option_selected", "camera");
        intent.putExtra("orientation", this.orientation);
        // The new-task flag lets startActivity work when the host's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.host.context.startActivity(intent);
    }
}
