/*
 * Reacts to package events on the add-on screen. Each message's obj is a String key that is also
 * read as a boolean preference. Uninstall with its preference false refreshes the installed list,
 * rebuilds the drag list and closes any showing progress dialog. Install either locks editing when
 * its preference is true, or refreshes the list. A queue event with both the install and queue
 * preferences false reloads the compatibility matrix and unlocks editing. It also refreshes the
 * list and closes the dialog.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class PackageStateHandler extends Handler {
    final AddonInstalledActivity activity;

    public PackageStateHandler(final AddonInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        // obj must be a non-null String; anything else throws at the cast or at equals.
        final String key = (String) message.obj;
        if (key.equals("package_uninstall") && !AddonInstalledActivity.getPrefs(this.activity).getBoolean(key, false)) {
            AddonInstalledActivity.triggerRefreshInstalled(this.activity);
            AddonInstalledActivity.triggerSetupDragList(this.activity);
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        }
        if (key.equals("package_install")) {
            if (AddonInstalledActivity.getPrefs(this.activity).getBoolean(key, false)) {
                AddonInstalledActivity.setEditable(this.activity, false);
            } else {
                AddonInstalledActivity.triggerRefreshInstalled(this.activity);
                // The installed adapter is attached only when the left list exists and has none
                // yet, so an existing adapter is never replaced.
                if (AddonInstalledActivity.getLeftList(this.activity) != null && AddonInstalledActivity.getLeftList(this.activity).getAdapter() == null) {
                    AddonInstalledActivity.getLeftList(this.activity).setAdapter(AddonInstalledActivity.getInstalledAdapter(this.activity));
                }
            }
        }
        // Both preferences must be false, so a queued event waits until install and queue have
        // finished.
        if (key.equals("package_in_queue") && !AddonInstalledActivity.getPrefs(this.activity).getBoolean("package_install", false) && !AddonInstalledActivity.getPrefs(this.activity).getBoolean("package_in_queue", false)) {
            AddonInstalledActivity.triggerLoadCompatibilityMatrix(this.activity);
            AddonInstalledActivity.setEditable(this.activity, true);
            AddonInstalledActivity.triggerRefreshInstalled(this.activity);
            if (AddonInstalledActivity.getLeftList(this.activity) != null && AddonInstalledActivity.getLeftList(this.activity).getAdapter() == null) {
                AddonInstalledActivity.getLeftList(this.activity).setAdapter(AddonInstalledActivity.getInstalledAdapter(this.activity));
            }
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        }
    }
}
